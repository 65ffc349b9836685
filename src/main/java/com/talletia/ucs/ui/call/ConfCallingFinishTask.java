/*
 * Timer task that finishes the conference calling activity when it fires.
 */
package com.talletia.ucs.ui.call;

import java.util.TimerTask;

final class ConfCallingFinishTask extends TimerTask
{
	final ConfCallingActivity activity;

	ConfCallingFinishTask(ConfCallingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.finish();
	}
}
