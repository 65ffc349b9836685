/*
 * Makes the waiting activity's video preview layout visible and slides it in with the
 * top-translate animation. The attached listener moves focus to the hang-up button only after the
 * slide has finished.
 */
package com.talletia.ucs.ui.call;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class CallingPreviewShowRunnable implements Runnable
{
	final CallingWaitingActivity activity;

	CallingPreviewShowRunnable(CallingWaitingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.videoLayout.setVisibility(View.VISIBLE);
		Animation localAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_trans_top);
		localAnimation.setAnimationListener(new CallingPreviewAnimationListener(this));
		activity.videoLayout.startAnimation(localAnimation);
	}
}
