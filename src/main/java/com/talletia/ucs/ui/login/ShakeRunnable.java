/*
 * When run, makes the next button visible and focused, then shakes the arrow. The shake is started
 * at once with startAnimation, whereas the other steps attach their animation to a view that is
 * about to become visible.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class ShakeRunnable implements Runnable
{
	final MatteAnimationActivity activity;

	ShakeRunnable(MatteAnimationActivity matteanimationactivity)
	{
		activity = matteanimationactivity;
	}

	public final void run()
	{
		// Shows the next button and gives it focus, then shakes the arrow.
		activity.nextButton.setVisibility(View.VISIBLE);
		activity.nextButton.requestFocus();
		Animation arrowanimation = AnimationUtils.loadAnimation(activity, R.anim.animation_shake);
		activity.nextArrow.startAnimation(arrowanimation);
	}
}
