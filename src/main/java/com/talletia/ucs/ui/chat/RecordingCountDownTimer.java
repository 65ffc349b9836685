/*
 * Limits a video recording to about thirty seconds: every 100 ms the remaining whole seconds are
 * shown, and on finish the stop button is clicked.
 */
package com.talletia.ucs.ui.chat;

import android.os.CountDownTimer;

import com.obvivio.tv.R;

final class RecordingCountDownTimer extends CountDownTimer {
    final VideoAlbumActivity activity;

    RecordingCountDownTimer(final VideoAlbumActivity activity) {
        super(30500L, 100);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        activity.findViewById(R.id.image_recording_stop).performClick();
    }

    @Override
    public final void onTick(final long millisUntilFinished) {
        // Integer division: 10000 to 10099 ms left gives 100, turning the text red near ten
        // seconds left; 30400 ms left shows "30''".
        if (millisUntilFinished / 100 == 100) {
            activity.timeText.setTextColor(activity.getResources().getColor(R.color.red));
        }
        activity.timeText.setText(millisUntilFinished / 1000 + "''");
    }
}
