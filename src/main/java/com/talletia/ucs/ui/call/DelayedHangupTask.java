package com.talletia.ucs.ui.call;

import java.util.TimerTask;

/**
 * Scheduled by the hangup button when no call was started: ends the audio call screen 2000 ms
 * later.
 */
final class DelayedHangupTask extends TimerTask
{
	final AudioDisplayActivity activity;

	DelayedHangupTask(AudioDisplayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Called on the Timer's background thread, not the main thread.
		activity.hangupAndFinish();
	}
}
