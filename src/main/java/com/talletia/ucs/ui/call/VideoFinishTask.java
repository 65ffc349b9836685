/*
 * Timer task that finishes the video call activity when it fires.
 */
package com.talletia.ucs.ui.call;

import java.util.TimerTask;

final class VideoFinishTask extends TimerTask
{
	final VideoDisplayActivity activity;

	VideoFinishTask(VideoDisplayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.finish();
	}
}
