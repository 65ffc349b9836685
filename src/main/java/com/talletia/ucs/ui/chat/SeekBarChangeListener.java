/*
 * Lets the user drag the video seek bar. While dragging, the progress loop is paused and only user
 * changes update playState and the time text; on release the player seeks to playState and the
 * loop restarts.
 */
package com.talletia.ucs.ui.chat;

import android.widget.SeekBar;

import com.talletia.ucs.log.Logger;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final VideoViewActivity activity;

    SeekBarChangeListener(final VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Changes from setProgress in the progress loop arrive with fromUser false and are ignored
        // here.
        if (fromUser) {
            activity.playState = progress;
            activity.currentTimeText.setText(VideoViewActivity.formatTime("", ":", progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        activity.progressHandler.removeMessages(-1);
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        Logger.debug(VideoViewActivity.TAG, "seekTo =" + activity.playState);
        activity.mediaPlayer.seekTo(activity.playState);
        activity.progressHandler.sendEmptyMessage(-1);
    }
}
