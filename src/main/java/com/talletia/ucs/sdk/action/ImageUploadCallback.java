/*
 * Reports an avatar upload result to the ContactController's handler as what 22: arg1 1 with the
 * returned ImageName in obj on success, arg1 0 otherwise. Success needs transport result 0 and a
 * JSON body whose ReturnCode string equals 200. Parse failures are logged and reported as failure,
 * and nothing is sent when SdkConfig.currentUser is null.
 */
package com.talletia.ucs.sdk.action;

import android.os.Message;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 用户头像上传回调
 */
final class ImageUploadCallback implements ResponseListener {
    /**
     * 所属类
     */
    final ContactController owner;

    /**
     * 构造函数
     * @param contactController 所属类
     */
    ImageUploadCallback(ContactController contactController) {
        owner = contactController;
    }

    @Override
    public final void onResponse(InputStream inputStream, int result) {
        Logger.debug(ContactController.TAG, "uploadUserImage, " + result);
        // With no current user no message is sent at all, so the handler never hears about this
        // upload.
        if (SdkConfig.currentUser != null) {
            Message msg = Message.obtain();
            msg.what = 22;
            msg.arg1 = 0;// 上传头像失败
            if (result == 0) {
                try {
                    // readStream turns the whole body into a string first; a body that is not a
                    // JSON object lands in the catch below.
                    JSONObject resultJson = new JSONObject(ApiRequest.readStream(inputStream));
                    String res = resultJson.getString("ReturnCode");
                    if ("200".equals(res)) {
                        msg.arg1 = 1;// 上传头像成功
                        msg.obj = resultJson.getString("ImageName");
                    } else {
                        Logger.error(ContactController.TAG, "uploadUserImage failed, " + res);
                    }
                } catch (Exception e) {
                    Logger.error(ContactController.TAG, e.getMessage(), e);
                }
            }

            owner.handler.sendMessage(msg);
        }
    }
}
