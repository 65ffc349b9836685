/*
 * Timer task that waits until the video activity has both callActive and active set. It then binds
 * the local holder and remote surface view in AudioMsg, signals that the surfaces are ready,
 * refreshes hardware info and initialises audio. Finally it cancels itself so the binding happens
 * only once.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.util.log.SdkLog;

import java.util.TimerTask;

/**
 * @ClassName: VideoSurfaceInitTask
 * @Description: 视频显示TimerTask，初始化双方的Surface
 */
final class VideoSurfaceInitTask extends TimerTask
{
	final VideoDisplayActivity activity;

	VideoSurfaceInitTask(VideoDisplayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		SdkLog.debug(VideoDisplayActivity.TAG, "--- mTimerTask is running ---");

		if ((activity.callActive) && (activity.active))
		{
			SdkLog.debug(VideoDisplayActivity.TAG, "--- JAVASetZIMEHolderObject start ---");
			AudioMsg.JAVASetZIMEHolderObject(activity.localSurfaceHolder, activity.remoteSurfaceView);

			SdkLog.debug(VideoDisplayActivity.TAG, "--- bJAVAHasSetSurface start ---");
			AudioMsg.bJAVAHasSetSurface();

			AudioMsg.updateHardwareInfo();
			activity.initAudio();

			cancel();
		}
	}
}
