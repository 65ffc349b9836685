/*
 * Starts the waiting activity's connect animation each time it runs; whoever posts the runnable
 * decides when that happens.
 */
package com.talletia.ucs.ui.call;

final class CallingDelayedRunnable implements Runnable
{
	final CallingWaitingHandler handler;
	private final CallingWaitingActivity activity;

	CallingDelayedRunnable(CallingWaitingHandler handler, CallingWaitingActivity activity)
	{
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.startConnectAnimation();
	}
}
