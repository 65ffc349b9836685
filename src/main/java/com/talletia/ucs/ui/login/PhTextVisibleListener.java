package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;

import com.obvivio.tv.R;

final class PhTextVisibleListener implements Animation.AnimationListener
{
	final ZoomOutPhRunnable runnable;

	PhTextVisibleListener(ZoomOutPhRunnable zoomoutphrunnable)
	{
		runnable = zoomoutphrunnable;
	}

	public final void onAnimationEnd(Animation animation)
	{
		runnable.activity.findViewById(R.id.image_ph_text).setVisibility(View.VISIBLE);
		// The phone caption is shown, and startSecondPageRotation runs only after the phone image animation
		// has ended.
		runnable.activity.startSecondPageRotation();
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationStart(Animation animation)
	{
	}
}
