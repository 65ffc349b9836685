/*
 * Handles the reply that carries a file link. The parsed fileLink is put into the Bundle and
 * stored in the message's media as thumbnail (type 0) or file id (type 1). The result reaches the
 * Downloader's handler as what 10003, with obj the key and arg1 the result code, plus errMsg on
 * failure; any non-zero arg1 also sets the message's read status to -1.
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
 * 得到 ap link 回调
 */
final class FileLinkCallback implements ResponseListener {
    /**
     * 所属类
     */
    final Downloader owner;
    /**
     * fileid phone 注册的key
     */
    private final String key;
    /**
     * 0: 文件是缩略图  1: 文件是大图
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
     * @param fileKey fileid phone 注册的key
     * @param fileType 0: 文件是缩略图  1: 文件是大图
     * @param message 消息内容
     */
    FileLinkCallback(Downloader downloader, String fileKey, int fileType, ChatMessage message) {
        owner = downloader;
        key = fileKey;
        type = fileType;
        info = message;
    }

    @Override
    public final void onResponse(InputStream inputStream, int result) {
        Message msg = Message.obtain();
        msg.what = 10003;
        msg.arg1 = result;
        msg.obj = key;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        if (result == 0) {
            try {
                JSONObject resultJson = ApiRequest.parseXml(inputStream);
                // No server result code is checked here; a body without fileLink throws and ends
                // up as code 1004.
                String fileLink = resultJson.getString("fileLink");
                bundle.putString("fileLink", fileLink);
                // 存入ChatMessage中
                if (type == 0) {
                    info.getMedia().setThumbnail(fileLink);
                } else if (type == 1) {
                    // For type 1 the link itself is stored as the media's file id.
                    info.getMedia().setFileId(fileLink);
                }
            } catch (Exception e) {
                msg.arg1 = 1004;
                bundle.putString("errMsg", SystemUtil.getErrorMessage(msg.arg1));
            }
        } else {
            bundle.putString("errMsg", SystemUtil.getErrorMessage(result));
        }
        // Example: transport result 0 with an unparseable body gives arg1 1004, errMsg from
        // SystemUtil, and read status -1.
        if (msg.arg1 != 0) {
            info.setReadStatus(-1);
        }
        owner.handler.sendMessage(msg);
    }
}
