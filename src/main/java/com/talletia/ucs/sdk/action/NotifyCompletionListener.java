package com.talletia.ucs.sdk.action;

import android.media.MediaPlayer;
import android.os.Message;

import com.talletia.ucs.sdk.entity.ChatMessage;

/**
 * 播放完新语音，播放提示语音完成监听器
 */
final class NotifyCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * 所属类
     */
    final VoiceCompleteListener parent;
    /**
     * 消息内容
     */
    private final ChatMessage info;

    /**
     * 构造方法
     * @param voiceCompleteListener 所属类
     * @param message 消息内容
     */
    NotifyCompletionListener(VoiceCompleteListener voiceCompleteListener, ChatMessage message) {
        parent = voiceCompleteListener;
        info = message;
    }

    /**
     * Last step of the voice-then-prompt sequence. It resets the owner's state and, only for send
     * type 2, posts code 95 to the owner's handler with the message as obj.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        parent.owner.stopVoice();
        // Notify media file played
        if (info.getSendType() == 2) {
            // Send played message to chatting UI
            Message msg = Message.obtain();
            msg.what = 95;
            msg.obj = info;
            parent.owner.handler.sendMessage(msg);
        }
    }
}
