/*
 * Makes a dialog button act like the conference video hang-up button by simulating a click on it;
 * the pressed dialog button is not checked.
 */
package com.talletia.ucs.ui.call;

import android.content.DialogInterface;

import com.obvivio.tv.R;

final class ConfVideoHangupListener implements DialogInterface.OnClickListener
{
	final ConfVideoActivity activity;

	ConfVideoHangupListener(ConfVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.findViewById(R.id.conf_video_btn_handup).performClick();
	}
}
