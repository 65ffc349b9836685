/*
 * Once both needsRefresh and initialized are set, tells AudioMsg to start sending with argument 2
 * and to stop capturing from file. The task never cancels itself, so a repeating schedule repeats
 * these calls.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.util.log.SdkLog;

import java.util.TimerTask;

final class ConfVideoSendTask extends TimerTask
{
	final ConfVideoActivity activity;

	ConfVideoSendTask(ConfVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		SdkLog.debug(ConfVideoActivity.TAG, "--- createL = " + activity.needsRefresh + ", createM = " + activity.initialized);
		if (activity.needsRefresh && activity.initialized)
		{
			AudioMsg.JAVASetStartSend(2);
			AudioMsg.JAVAStopCapFileAsCamera();
		}
	}
}
