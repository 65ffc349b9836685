package com.talletia.ucs.ui.call;

import java.util.TimerTask;

/**
 * Scheduled by ConfVideoActivity.hangup: closes the conference screen 2000 ms after the hangup
 * request.
 */
final class HangupTask extends TimerTask
{
	final ConfVideoActivity activity;

	HangupTask(ConfVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Called on the Timer's background thread, not the main thread.
		activity.finish();
	}
}
