/*
 * When run, zooms the TV image into view and attaches a LogoTextVisibleListener, so the TV caption
 * is revealed only after the zoom finishes.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class ZoomOutLogoRunnable implements Runnable
{
	final MatteAnimationActivity activity;

	ZoomOutLogoRunnable(MatteAnimationActivity matteanimationactivity)
	{
		activity = matteanimationactivity;
	}

	public final void run()
	{
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_zoom_out);
		animation.setAnimationListener(new LogoTextVisibleListener(this));
		activity.tvImage.setAnimation(animation);
		activity.tvImage.setVisibility(View.VISIBLE);
	}
}
