/*
 * When run, zooms the PC image into view and attaches a PcTextVisibleListener, so the PC caption
 * is revealed only after the zoom finishes.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class ZoomOutPcRunnable implements Runnable
{
	final MatteAnimationActivity activity;

	ZoomOutPcRunnable(MatteAnimationActivity matteanimationactivity)
	{
		activity = matteanimationactivity;
	}

	public final void run()
	{
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_zoom_out);
		animation.setAnimationListener(new PcTextVisibleListener(this));
		activity.pcImage.setAnimation(animation);
		activity.pcImage.setVisibility(View.VISIBLE);
	}
}
