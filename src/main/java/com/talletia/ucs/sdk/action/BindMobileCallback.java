package com.talletia.ucs.sdk.action;

import android.os.Message;

import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 绑定手机号（提交认证码）回调
 */
final class BindMobileCallback implements ResponseListener {
    /**
     * 所属类
     */
    final ContactController owner;

    BindMobileCallback(ContactController contactController) {
        owner = contactController;
    }

    /**
     * Sends one what=80 message to the owner's handler: ReturnCode 200 gives arg1 7, 401/402/403
     * give 8/9/10, anything else gives 6.
     */
    @Override
    public final void onResponse(InputStream is, int resultCode) {
        Message msg = Message.obtain();
        msg.what = 80;
        if (resultCode == 0) {
            try {
                JSONObject result = new JSONObject(ApiRequest.readStream(is));
                String returnCode = result.getString("ReturnCode");
                if ("200".equals(returnCode)) {
                    msg.arg1 = 7;
                } else if ("401".equals(returnCode)) {
                    msg.arg1 = 8;
                } else if ("402".equals(returnCode)) {
                    msg.arg1 = 9;
                } else if ("403".equals(returnCode)) {
                    msg.arg1 = 10;
                } else {
                    msg.arg1 = 6;
                }
            } catch (Exception e) {
                msg.arg1 = 6;
            }
        } else {
            msg.arg1 = 6;
        }
        owner.handler.sendMessage(msg);
    }
}
