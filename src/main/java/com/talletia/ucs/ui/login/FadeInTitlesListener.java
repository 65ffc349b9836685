/*
 * Chains the next step of the intro: when the animation it listens to ends, the next arrow and its
 * text fade in together. Each of the two views gets its own freshly loaded fade-in animation
 * before it is made visible; the start and repeat callbacks do nothing.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class FadeInTitlesListener implements Animation.AnimationListener
{
	final MatteAnimationActivity activity;

	FadeInTitlesListener(MatteAnimationActivity matteanimationactivity)
	{
		activity = matteanimationactivity;
	}

	public final void onAnimationEnd(Animation animation)
	{
		Animation arrowanimation = AnimationUtils.loadAnimation(activity, R.anim.animation_fade_in);
		Animation textanimation = AnimationUtils.loadAnimation(activity, R.anim.animation_fade_in);
		activity.nextArrow.setAnimation(arrowanimation);
		activity.nextText.setAnimation(textanimation);
		activity.nextArrow.setVisibility(View.VISIBLE);
		activity.nextText.setVisibility(View.VISIBLE);
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationStart(Animation animation)
	{
	}
}
