/*
 * Timer task that returns early until the conference video activity has both needsRefresh and
 * initialized set. It then passes the local surface holder and remote GL surface to AudioMsg,
 * signals that the surfaces are set, and starts audio. Finally it cancels itself so this setup
 * runs only once.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.util.log.SdkLog;

import java.util.TimerTask;

final class ConfVideoInitTask extends TimerTask
{
	final ConfVideoActivity activity;

	ConfVideoInitTask(ConfVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		SdkLog.debug(ConfVideoActivity.TAG, "--- mTimerTask is running ---");

		if ((!activity.needsRefresh) || (!activity.initialized))
		{
			return;
		}

		SdkLog.debug(ConfVideoActivity.TAG, "--- JAVASetZIMEHolderObject start ---");
		AudioMsg.JAVASetZIMEHolderObject(activity.localSurfaceHolder, activity.remoteGLSurface);

		SdkLog.debug(ConfVideoActivity.TAG, "--- bJAVAHasSetSurface start ---");
		AudioMsg.bJAVAHasSetSurface();

		ConfVideoActivity.initAudio(activity);

		cancel();
	}
}
