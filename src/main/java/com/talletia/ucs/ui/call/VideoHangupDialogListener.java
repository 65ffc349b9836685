/*
 * Makes a dialog button act like the video hang-up button by simulating a click on it; which
 * dialog button was pressed is ignored.
 */
package com.talletia.ucs.ui.call;

import android.content.DialogInterface;

import com.obvivio.tv.R;

final class VideoHangupDialogListener implements DialogInterface.OnClickListener
{
	final VideoDisplayActivity activity;

	VideoHangupDialogListener(VideoDisplayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.findViewById(R.id.video_display_btn_hangup).performClick();
	}
}
