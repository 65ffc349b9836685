/*
 * When run, zooms the phone image into view; its PhTextVisibleListener shows the phone caption and
 * starts the second page's rotation only after the zoom finishes.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class ZoomOutPhRunnable implements Runnable
{
	final MatteAnimationActivity activity;

	ZoomOutPhRunnable(MatteAnimationActivity matteanimationactivity)
	{
		activity = matteanimationactivity;
	}

	public final void run()
	{
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_zoom_out);
		animation.setAnimationListener(new PhTextVisibleListener(this));
		activity.phoneImage.setAnimation(animation);
		activity.phoneImage.setVisibility(View.VISIBLE);
	}
}
