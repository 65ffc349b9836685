/*
 * When run, fades in the left dash line: it attaches the fade-in animation and then makes the view
 * visible, so the animation plays as the line appears.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class FadeInPageRunnable implements Runnable
{
	final MatteAnimationActivity activity;

	FadeInPageRunnable(MatteAnimationActivity matteanimationactivity)
	{
		activity = matteanimationactivity;
	}

	public final void run()
	{
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_fade_in);
		activity.dashLineLeft.setAnimation(animation);
		activity.dashLineLeft.setVisibility(View.VISIBLE);
	}
}
