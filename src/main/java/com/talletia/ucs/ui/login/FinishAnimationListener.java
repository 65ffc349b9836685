/*
 * Closes the animation activity once the animation it listens to ends, then asks for a
 * fade-in/fade-out transition; overridePendingTransition is called right after finish so that it
 * applies to this exit.
 */
package com.talletia.ucs.ui.login;

import android.view.animation.Animation;

import com.obvivio.tv.R;

final class FinishAnimationListener implements Animation.AnimationListener
{
	final MatteAnimationActivity activity;

	FinishAnimationListener(MatteAnimationActivity matteanimationactivity)
	{
		activity = matteanimationactivity;
	}

	public final void onAnimationEnd(Animation animation)
	{
		activity.finish();
		activity.overridePendingTransition(R.anim.animation_fade_in, R.anim.animation_fade_out);
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationStart(Animation animation)
	{
	}
}
