/*
 * When run, zooms the second page's centre view up into view; its ZoomOutUpListener starts the
 * MatteAnimationHandler countdown only after this animation ends.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class ZoomOutUpRunnable implements Runnable
{
	final MatteAnimationActivity activity;

	ZoomOutUpRunnable(MatteAnimationActivity matteanimationactivity)
	{
		activity = matteanimationactivity;
	}

	public final void run()
	{
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_zoom_out_up);
		animation.setAnimationListener(new ZoomOutUpListener(this));
		activity.secondCenter.setAnimation(animation);
		activity.secondCenter.setVisibility(View.VISIBLE);
	}
}
