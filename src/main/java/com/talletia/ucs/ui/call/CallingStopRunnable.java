/*
 * Starts the waiting activity's connect animation each time it is run.
 */
package com.talletia.ucs.ui.call;

final class CallingStopRunnable implements Runnable
{
	final CallingWaitingActivity activity;

	CallingStopRunnable(CallingWaitingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.startConnectAnimation();
	}
}
