/*
 * Stops the activity's ringtone player if one exists; when there is no player, the run does
 * nothing.
 */
package com.talletia.ucs.ui.call;

final class CallingCameraReleaseRunnable implements Runnable
{
	final CallingWaitingActivity activity;

	CallingCameraReleaseRunnable(CallingWaitingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (activity.ringtonePlayer != null)
		{
			activity.ringtonePlayer.stop();
		}
	}
}
