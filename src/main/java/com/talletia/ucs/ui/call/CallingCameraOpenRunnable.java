/*
 * Opens camera 0, or reconnects the camera it already holds, and then reports the result to the
 * activity's handler as message -2, with arg1 set to 1 on success or 0 on failure. A failure also
 * releases the camera before the message is sent.
 */
package com.talletia.ucs.ui.call;

import android.hardware.Camera;
import android.os.Message;

final class CallingCameraOpenRunnable implements Runnable
{
	final CallingWaitingActivity activity;

	CallingCameraOpenRunnable(CallingWaitingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		Message msg = Message.obtain();
		msg.what = -2;

		msg.arg1 = 0;
		try
		{
			if (activity.camera == null)
			{
				activity.camera = Camera.open(0);
			}
			else
			{
				activity.camera.reconnect();
			}
			msg.arg1 = 1;
		}
		catch (Exception e)
		{
			activity.releaseCamera();
		}

		activity.handler.sendMessage(msg);
	}
}
