/*
 * Drives the video screen from its message queue, holding the activity weakly. Message -1 is the
 * progress loop; message 10005 carries a download result in arg1, where 0 loads the downloaded
 * file and shows the play controls and -1 shows the failure layout.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.log.Logger;

import java.lang.ref.WeakReference;

public final class VideoViewHandler extends Handler {
    private WeakReference activityRef;

    public VideoViewHandler(final VideoViewActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(final Message msg) {
        VideoViewActivity activity = (VideoViewActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case -1:
                // Updates seek bar and time text, then reposts itself after 50 ms; once the player
                // is null, stopped or paused the loop ends until something sends -1 again.
                if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying() && !activity.isPaused) {
                    activity.seekBar.setProgress(activity.mediaPlayer.getCurrentPosition());
                    activity.currentTimeText
                            .setText(VideoViewActivity.formatTime("", ":", activity.mediaPlayer.getCurrentPosition()));
                    activity.progressHandler.sendEmptyMessageDelayed(-1, 50);
                }
                break;
            case 10005:
                switch (msg.arg1) {
                    case 0:
                        Logger.debug(VideoViewActivity.TAG, "ISPACE_DOWNLOAD_LINK SUCCESS");
                        // The video path is taken from the chat message media and set before
                        // disableAutoStart and initWidgets are called.
                        activity.videoPath = activity.chatMessage.getMedia().getFilePath();
                        VideoViewActivity.disableAutoStart(activity);
                        activity.initWidgets();
                        // The loading layout is hidden only if shown, then the top bar and play
                        // button appear so the user can start playback.
                        if (activity.progressLayout.getVisibility() == View.VISIBLE) {
                            activity.progressLayout.setVisibility(View.GONE);
                        }
                        activity.findViewById(R.id.top_relativelayout).setVisibility(View.VISIBLE);
                        activity.playButton1.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        activity.progressLayout.setVisibility(View.GONE);
                        activity.findViewById(R.id.downloadFailedLayout).setVisibility(View.VISIBLE);
                        break;
                    // Other arg1 values change nothing.
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
