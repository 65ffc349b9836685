/*
 * Ties the preview surface lifecycle to the waiting activity. When the surface is created, handler
 * message -1 is scheduled after a 400 ms delay; when it is destroyed, the camera is released so it
 * is not held without a surface.
 */
package com.talletia.ucs.ui.call;

import android.view.SurfaceHolder;

final class CallingSurfaceCallback implements SurfaceHolder.Callback
{
	final CallingWaitingActivity activity;

	CallingSurfaceCallback(CallingWaitingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder)
	{
		// 延迟400ms后通知显示摄像头预览
		activity.handler.sendEmptyMessageDelayed(-1, 400);
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		activity.releaseCamera();
	}
}
