/*
 * Makes a dialog button act like the hang-up button by simulating a click on it, so the button's
 * own handler runs no matter which dialog button was pressed.
 */
package com.talletia.ucs.ui.call;

import android.content.DialogInterface;

import com.obvivio.tv.R;

final class ConfAudioHangupListener implements DialogInterface.OnClickListener
{
	final ConfAudioActivity activity;

	ConfAudioHangupListener(ConfAudioActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.findViewById(R.id.audio_display_hangup_btn).performClick();
	}
}
