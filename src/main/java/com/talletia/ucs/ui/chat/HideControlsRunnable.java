/*
 * Ends the loading phase of the video screen: the progress layout is hidden, then publicity
 * playback starts by clicking the play button, while other videos with shouldStart set show the
 * top bar and play button and call disableAutoStart. With neither, nothing more happens.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

import com.obvivio.tv.R;

final class HideControlsRunnable implements Runnable {
    final VideoViewActivity activity;

    HideControlsRunnable(final VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.progressLayout.getVisibility() == View.VISIBLE) {
            activity.progressLayout.setVisibility(View.GONE);
        }
        if (activity.getIntent().getBooleanExtra("publicity", false)) {
            activity.playButton1.performClick();
        } else if (activity.shouldStart) {
            activity.findViewById(R.id.top_relativelayout).setVisibility(View.VISIBLE);
            activity.playButton1.setVisibility(View.VISIBLE);
            VideoViewActivity.disableAutoStart(activity);
        }
    }
}
