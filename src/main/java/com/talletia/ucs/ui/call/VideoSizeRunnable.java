/*
 * Fits the waiting video's SurfaceView into a fixed box while keeping the video's aspect ratio,
 * then starts the player looping. It runs 500 ms after surfaceCreated.
 */
package com.talletia.ucs.ui.call;

import android.widget.LinearLayout;

import com.talletia.ucs.UCSApplication;

final class VideoSizeRunnable implements Runnable {

    final PublisherCallingWaitingActivity activity;
    
    VideoSizeRunnable(PublisherCallingWaitingActivity publishercallingWaitingActivity) {
        super();
        this.activity = publishercallingWaitingActivity;
    }

    @Override
    public final void run() {
        // Returns before any layout change while the player is missing or reports a zero video
        // width or height.
        if (activity.mediaPlayer == null || activity.mediaPlayer.getVideoHeight() == 0 || activity.mediaPlayer.getVideoWidth() == 0) {
            return;
        }
        
        int width = 0;
        int height = 0;
        
        // A 1280-pixel-wide screen gets a 640x360 box; any other width gets 960x540.
        if (UCSApplication.screenWidth == 1280) {
            width = 640;
        } else {
            width = 960;
        }
        
        if (UCSApplication.screenWidth == 1280) {
            height = 360;
        } else {
            height = 540;
        }
        
        // Cross-multiplying compares aspect ratios without division. Box 960x540 with a 640x480
        // video: 460800 is not below 345600, so height stays 540 and width becomes 640*540/480 =
        // 720. With a 1920x800 video: 768000 < 1036800, so width stays 960 and height becomes
        // 960*800/1920 = 400.
        if (width * activity.mediaPlayer.getVideoHeight() < activity.mediaPlayer.getVideoWidth() * height) {//根据宽度定 适应屏幕的宽度 此为图比较高的情况
            
            height = width * activity.mediaPlayer.getVideoHeight() / activity.mediaPlayer.getVideoWidth();
        } else {//根据高度定 适应屏幕的高度 此为图比较宽的情况
           
            width = activity.mediaPlayer.getVideoWidth() * height / activity.mediaPlayer.getVideoHeight();
        }
        
        // These are LinearLayout parameters, so the surface view must keep a LinearLayout parent.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width, height);
        
        activity.videoSurface.setLayoutParams(para);
        
        activity.mediaPlayer.setLooping(true);
        activity.mediaPlayer.start();

    }
}
