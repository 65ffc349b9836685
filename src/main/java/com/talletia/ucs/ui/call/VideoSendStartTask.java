/*
 * Starts sending only when both callActive and active are set; the capture-file stop call is
 * skipped while cameraClosed is set.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.util.log.SdkLog;

import java.util.TimerTask;

/**
 * @ClassName: VideoSendStartTask
 * @Description: 延迟执行开始发送视频操作
 */
final class VideoSendStartTask extends TimerTask
{
	final VideoDisplayActivity activity;

	VideoSendStartTask(VideoDisplayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		SdkLog.debug(VideoDisplayActivity.TAG, "--- createL = " + activity.callActive + ", createM = " + activity.active);
		// The task does not cancel itself, so under a repeating schedule these calls run again
		// each period.
		if ((activity.callActive) && (activity.active))
		{
			AudioMsg.JAVASetStartSend(2);
			if (!activity.cameraClosed)
			{
				AudioMsg.JAVAStopCapFileAsCamera();
			}
		}
	}
}
