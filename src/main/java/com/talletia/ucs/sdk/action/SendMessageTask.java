/*
 * Sends one chat message through its Downloader with the mode fixed at 1. After Downloader.prepare
 * it sends only when SdkConfig.pendingUser is non-empty. Otherwise it reports failure in the same
 * shape FileDownloadCallback uses: what 10005, arg1 -1, arg2 the mode and obj the message id.
 */
package com.talletia.ucs.sdk.action;

import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.ChatMessage;

/**
 * 消息发送线程
 */
final class SendMessageTask implements Runnable {
    /**
     * 发送类
     */
    final Downloader owner;
    /**
     * 发送文件存放的对象的ID
     */
    private final String id;
    /**
     * 发送的内容
     */
    private final ChatMessage info;
    /**
     * 发送模式
     */
    private final int mode;

    /**
     * 构造函数
     *
     * @param downloader the owner
     * @param targetId   id
     * @param message    ChatMessage
     */
    SendMessageTask(Downloader downloader, String targetId, ChatMessage message) {
        owner = downloader;
        id = targetId;
        info = message;
        // This constructor is the only place mode is set, so every task built here uses mode 1.
        mode = 1;
    }

    @Override
    public final void run() {
        Downloader.prepare();
        if (!TextUtils.isEmpty(SdkConfig.pendingUser)) {
            owner.sendChatMessage(id, info, mode);
        } else {
            // This failure message carries no data Bundle, so no errMsg reaches the handler.
            Message msg = Message.obtain();
            msg.what = 10005;
            msg.arg1 = -1;
            msg.arg2 = mode;
            msg.obj = info.getMsgId();
            owner.handler.sendMessage(msg);
        }
    }
}
