package com.talletia.ucs.sdk.friend;

import com.talletia.ucs.sdk.message.ImsCommands;

/**
 * 发送添加好友申请
 */
public final class FriendRequestSender {

    private FriendRequestSender() {
    }

    /**
     * @param uri     对方URI
     * @param message 验证信息
     */
    public static void send(String uri, String message) {
        ImsCommands.applyFriend(uri, message, 0);
    }
}
