/*
 * Decides what happens when a video ends. Publicity videos leave the screen through a click on the
 * back text; others return to the idle layout with thumbnail, play button and basic controls
 * shown, seek bar hidden and time reset to zero, then the player is released, cleared and the same
 * video loaded again.
 */
package com.talletia.ucs.ui.chat;

import android.media.MediaPlayer;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.log.Logger;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoViewActivity activity;

    PlaybackCompletionListener(final VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        if (activity.getIntent().getBooleanExtra("publicity", false)) {
            activity.backText.performClick();
        } else {
            try {
                activity.videoThumb.setVisibility(View.VISIBLE);
                activity.playButton1.setVisibility(View.VISIBLE);
                activity.basicControls.setVisibility(View.VISIBLE);
                activity.seekBarLayout.setVisibility(View.GONE);
                activity.playButton2.setImageResource(R.drawable.btn_video_play);
                // Removes the pending -1 message, ending the progress loop that VideoViewHandler
                // reschedules every 50 ms.
                activity.progressHandler.removeMessages(-1);
                activity.currentTimeText.setText(VideoViewActivity.formatTime("", ":", 0));

                // The player is released after the controls are reset. clearPlayer runs even if a
                // step throws, and the video is then reloaded so it can be played again.
                activity.mediaPlayer.release();
            } catch (Exception e) {
                Logger.error(VideoViewActivity.TAG, "Exception " + e.getMessage());
            } finally {
                VideoViewActivity.clearPlayer(activity);
            }

            activity.loadVideo(activity.videoPath);
        }
    }
}
