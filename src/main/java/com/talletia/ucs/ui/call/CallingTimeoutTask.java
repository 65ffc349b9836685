/*
 * Timer task that, when it fires, logs a media-channel creation error and ends the call through
 * the activity's endCall. It runs on the Timer's own thread, not the UI thread.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.util.log.SdkLog;

import java.util.TimerTask;

final class CallingTimeoutTask extends TimerTask
{
	final CallingWaitingHandler handler;
	private final CallingWaitingActivity activity;

	CallingTimeoutTask(CallingWaitingHandler handler, CallingWaitingActivity activity)
	{
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		SdkLog.warn(CallingWaitingActivity.TAG, "--- Media Channel Create ERROR ---");
		activity.endCall();
	}
}
