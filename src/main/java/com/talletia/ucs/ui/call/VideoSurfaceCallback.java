/*
 * Tracks the local preview surface for VideoDisplayActivity. Creating the surface sets callActive,
 * one of the two flags that VideoSurfaceInitTask and VideoSendStartTask wait for; size changes and
 * destruction are only logged.
 */
package com.talletia.ucs.ui.call;

import android.view.SurfaceHolder;

import com.talletia.ucs.util.log.SdkLog;

final class VideoSurfaceCallback implements SurfaceHolder.Callback
{
	final VideoDisplayActivity activity;

	VideoSurfaceCallback(VideoDisplayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		SdkLog.debug(VideoDisplayActivity.TAG, "[surfaceChangedL] holder = " + holder + "; width = " + width + "; height = " + height);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder)
	{
		activity.callActive = true;

		SdkLog.debug(VideoDisplayActivity.TAG, "--- [surfaceCreatedL] createL = " + activity.callActive + "---");
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		// callActive is not cleared here, so it stays true after the surface is gone.
		SdkLog.info(VideoDisplayActivity.TAG, "--- [surfaceDestroyedL] ---");
	}
}
