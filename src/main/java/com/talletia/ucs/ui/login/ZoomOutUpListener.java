/*
 * When the centre view's zoom-up ends, seeds rotation at 240 and then sends what 5, so the
 * left-circle countdown reads that starting angle on its first step.
 */
package com.talletia.ucs.ui.login;

import android.view.animation.Animation;

final class ZoomOutUpListener implements Animation.AnimationListener
{
	final ZoomOutUpRunnable runnable;

	ZoomOutUpListener(ZoomOutUpRunnable zoomoutuprunnable)
	{
		runnable = zoomoutuprunnable;
	}

	public final void onAnimationEnd(Animation animation)
	{
		runnable.activity.rotation = 240;
		runnable.activity.animHandler.sendEmptyMessage(5);
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationStart(Animation animation)
	{
	}
}
