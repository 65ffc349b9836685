/*
 * Dialog button listener that hangs up an audio call by simulating a click on the hangup button of
 * the AudioDisplayActivity it was built with, so the dialog reuses that button's own click
 * handling.
 */
package com.talletia.ucs.ui.call;

import android.content.DialogInterface;

import com.obvivio.tv.R;

/**
 * 点击后触发音频通话的挂断按钮
 * 
 */
final class AudioHangupListener implements DialogInterface.OnClickListener {

    final AudioDisplayActivity activity;
    
    AudioHangupListener(AudioDisplayActivity audiodisplay) {
        super();
        this.activity = audiodisplay;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.findViewById(R.id.audio_display_hangup_btn).performClick();
    }

}
