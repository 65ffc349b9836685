/*
 * Handles the reply to a request keyed by a file key. On transport success it parses the body with
 * ApiRequest.parseXml, and when the parsed result is 0 it stores the key in the message's media as
 * thumbnail (type 0) or file id (type 1). Every outcome ends as one Message sent to the owning
 * Downloader's handler: what 10004, arg1 the final result code, obj the key, and any error text
 * under errMsg in the data Bundle. A non-zero final code also sets the message's read status to
 * -1.
 */
package com.talletia.ucs.sdk.action;

import android.os.Bundle;
import android.os.Message;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Phone register 回调
 */
final class ApiResultCallback implements ResponseListener {
    /**
     * 所属类
     */
    final Downloader owner;
    /**
     * fileid phone register 的key
     */
    private final String key;
    /**
     * 0: 表示文件是缩略图  1: 表示文件是大图
     */
    private final int type;
    /**
     * 消息内容
     */
    private final ChatMessage info;

    /**
     * 构造方法
     *
     * @param downloader 所属类
     * @param fileKey fileid phone register 的key
     * @param fileType 0: 表示文件是缩略图  1: 表示文件是大图
     * @param message 消息内容
     */
    ApiResultCallback(Downloader downloader, String fileKey, int fileType, ChatMessage message) {
        owner = downloader;
        key = fileKey;
        type = fileType;
        info = message;
    }

    @Override
    public final void onResponse(InputStream inputStream, int result) {
        // arg1 starts as the transport result and may be overwritten below by the server's own
        // code or by 1004.
        Message msg = Message.obtain();
        msg.what = 10004;
        msg.arg1 = result;
        msg.obj = key;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        if (result == 0) {
            try {
                JSONObject resultJson = ApiRequest.parseXml(inputStream);
                // Transport succeeded, but the server can still report failure: its non-zero
                // result replaces arg1 and its reason becomes errMsg.
                if (resultJson.getInt("result") != 0) {
                    msg.arg1 = resultJson.getInt("result");
                    bundle.putString("errMsg", resultJson.getString("reason"));
                } else {
                    // 存入ChatMessage中
                    if (type == 0) {
                        // A type other than 0 or 1 leaves the media untouched yet still reports
                        // arg1 0.
                        info.getMedia().setThumbnail(key);
                    } else if (type == 1) {
                        info.getMedia().setFileId(key);
                    }
                }
            } catch (Exception e) {
                // Any parse or JSON failure, including a missing result or reason field, becomes
                // code 1004 with its text from SystemUtil.
                msg.arg1 = 1004;
                bundle.putString("errMsg", SystemUtil.getErrorMessage(msg.arg1));
            }
        } else {
            bundle.putString("errMsg", SystemUtil.getErrorMessage(result));
        }
        // Checked after both branches, so transport, server and parse failures all mark the
        // message. Example: transport 0 with server result 3 gives arg1 3 and read status -1.
        if (msg.arg1 != 0) {
            info.setReadStatus(-1);
        }
        owner.handler.sendMessage(msg);
    }
}
