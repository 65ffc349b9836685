/*
 * Plays one raw resource through a single MediaPlayer that the constructor opens and prepares
 * synchronously. Either start method sets looping, and for video a display surface, then starts
 * playback. stopPlaying stops and releases the player. If setup fails the player stays null, so
 * the start methods and stopPlaying do nothing.
 */
package com.talletia.ucs.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.util.log.UcsLog;

import java.io.IOException;

/**
 * 描述：播放媒体类
 */
public class MediaPlayerUtil
{
    private static final String TAG = MediaPlayerUtil.class.getSimpleName();

    /** 媒体播放对象 */
    private MediaPlayer mediaplayer = null;
    
    /**
     * audiostream goes straight to setAudioStreamType, so it should be one of the AudioManager
     * stream constants; resId must name a raw resource that openRawResourceFd can open.
     */
    public MediaPlayerUtil(int resId, int audiostream)
    {
        AssetFileDescriptor afdescripter = null;
        try
        {
            afdescripter = UCSApplication.getInstance()
                .getResources().openRawResourceFd(resId);

            mediaplayer = new MediaPlayer();
            mediaplayer.setAudioStreamType(audiostream);// 设置音频流
            // The offset and length are needed because the descriptor covers the whole package
            // file, not only this resource.
            mediaplayer.setDataSource(afdescripter.getFileDescriptor(),
                afdescripter.getStartOffset(),
                afdescripter.getLength());
            mediaplayer.prepare();// 准备播放
            // The descriptor can be closed once setDataSource has returned; a failing close is
            // ignored because the player is already prepared.
            try
            {
                afdescripter.close();
            }
            catch (IOException e)
            {
            }
        }
        catch (Exception e)
        {
            // Any failure while opening, configuring or preparing ends here: the descriptor is
            // closed and the half-built player is released and nulled.
            UcsLog.e(TAG, e.getMessage());
            if (null != afdescripter)
            {
                try
                {
                    afdescripter.close();
                }
                catch (IOException ex)
                {
                }
            }

            if (null != mediaplayer)
            {
                try
                {
                    mediaplayer.release();// 解除资源对象
                }
                catch (Exception ex)
                {
                }
                mediaplayer = null;
            }
        }
    }
    
    /**
     * 开始播放音频
     * 
     */
    public void startPlayingAudio(boolean isLooping)
    {
        try
        {
            UcsLog.d(TAG, "startPlayingAudio---->isLooping=" + isLooping);
            if (mediaplayer != null)
            {
                mediaplayer.setLooping(isLooping);
                mediaplayer.start();
            }
        }
        catch (Exception e)
        {
            UcsLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 开始播放视频
     * 
     * @param sh
     *            SurfaceHolder SurfaceHolder 容器，surfaceview 内视频播放容器
     * 
     */
    public void startPlayingVideo(SurfaceHolder sh, boolean isLooping)
    {
        try
        {
            UcsLog.d(TAG, "startPlayingVideo---->isLooping=" + isLooping);
            if (mediaplayer != null)
            {
                // The display and looping flag are set before start, so playback begins on the
                // given holder with the requested looping.
                mediaplayer.setDisplay(sh);// 设置展示容器
                mediaplayer.setLooping(isLooping);
                mediaplayer.start();
            }
        }
        catch (Exception e)
        {
            UcsLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 停止播放
     * 
     */
    public void stopPlaying()
    {
        UcsLog.d(TAG, "stopPlaying...");

        if (mediaplayer != null)
        {
            try
            {
                // A failing stop is only logged and does not prevent the release below.
                mediaplayer.stop();
            }
            catch (Exception e)
            {
                UcsLog.e(TAG, e.getMessage());
            }

            try
            {
                if (null != mediaplayer)
                {
                    mediaplayer.release();// 解除资源对象
                }
            }
            catch (Exception e)
            {
                return;
            }
            finally
            {
                // Because this is in finally, it also runs when release throws and the catch
                // returns, so every later call on this instance is a no-op.
                mediaplayer = null;
            }
        }
    }
}
