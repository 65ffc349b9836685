package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class ZoomOutLastRunnable implements Runnable
{
	final MatteAnimationActivity activity;

	ZoomOutLastRunnable(MatteAnimationActivity matteanimationactivity)
	{
		activity = matteanimationactivity;
	}

	public final void run()
	{
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_zoom_out);
		// The duration is forced to 200 ms whatever the resource says. animateGreenBlueCircles runs right
		// away, without waiting for this animation.
		animation.setDuration(200L);
		activity.redCircle.setAnimation(animation);
		activity.redCircle.setVisibility(View.VISIBLE);
		activity.animateGreenBlueCircles();
	}
}
