/*
 * Runs when voice playback finishes. It stops the Downloader's playback and reuses the same
 * MediaPlayer to play the voicecomplete raw resource, handing the next completion to
 * NotifyCompletionListener with the same message. If loading or starting the sound throws, it
 * closes the descriptor and calls stopVoice. For send type 2 it then sends what 95 with the
 * message to the Downloader's handler itself, as NotifyCompletionListener does after the sound.
 */
package com.talletia.ucs.sdk.action;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Message;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.ChatMessage;

import java.io.IOException;

/**
 * 播放完所有语音，播放新语音完成监听器
 */
final class VoiceCompleteListener implements MediaPlayer.OnCompletionListener {
    /**
     * 所属类
     */
    final Downloader owner;
    /**
     * 消息内容
     */
    private final ChatMessage info;

    /**
     * 构造方法
     *
     * @param downloader 所属类
     * @param message 消息内容
     */
    VoiceCompleteListener(Downloader downloader, ChatMessage message) {
        owner = downloader;
        info = message;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        //所有语音播放完成后，播放一个提示语音
        owner.stopPlayback();
        AssetFileDescriptor descriptor = null;
        try {
            descriptor =
                    UCSApplication.getInstance().getResources().openRawResourceFd(R.raw.voicecomplete);
            // reset returns the finished player to its idle state, which setDataSource requires.
            mediaPlayer.reset();
            // The offset and length are needed because a raw resource is a slice of a larger
            // packaged file, not a file of its own.
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            // The listener is swapped before prepare, so the end of the notice sound goes to
            // NotifyCompletionListener instead of back here.
            mediaPlayer.setOnCompletionListener(new NotifyCompletionListener(this, info));
            mediaPlayer.prepare();
            mediaPlayer.start();
            try {
                // A close failure here is swallowed so that playback already started is not
                // interrupted.
                descriptor.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            // descriptor is still null when openRawResourceFd itself threw, hence the check before
            // closing.
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
            // The failure path ends the voice state just as a completed notice sound would.
            owner.stopVoice();
            // If play failed, notify media file played
            if (info.getSendType() == 2) {
                // Send played message to chatting UI
                Message msg = Message.obtain();
                msg.what = 95;
                msg.obj = info;
                owner.handler.sendMessage(msg);
            }
        }
    }
}
