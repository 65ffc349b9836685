/*
 * Reacts only to the end of the preview slide-in animation by moving focus to the video hang-up
 * button of the activity reached through the show task; start and repeat events are ignored.
 */
package com.talletia.ucs.ui.call;

import android.view.animation.Animation;

final class CallingPreviewAnimationListener implements Animation.AnimationListener
{
	final CallingPreviewShowRunnable showTask;

	CallingPreviewAnimationListener(CallingPreviewShowRunnable showTask)
	{
		this.showTask = showTask;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		showTask.activity.videoHangupButton.requestFocus();
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{}

	@Override
	public final void onAnimationStart(Animation animation)
	{}
}
