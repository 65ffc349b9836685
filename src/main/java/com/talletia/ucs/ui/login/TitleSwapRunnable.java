/*
 * Swaps the first page title for the second. The first title's out-animation is started with a
 * TitleSwapListener that hides that title and brings in the second page when the animation ends.
 * The second title's in-animation is attached and the title made visible in the same run, so the
 * two titles animate together.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class TitleSwapRunnable implements Runnable
{
	final MatteAnimationActivity activity;

	TitleSwapRunnable(MatteAnimationActivity matteanimationactivity)
	{
		activity = matteanimationactivity;
	}

	public final void run()
	{
		Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.animation_first_title_out);
		animation1.setAnimationListener(new TitleSwapListener(this));
		activity.findViewById(R.id.first_title_layout).startAnimation(animation1);
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_second_title_in);
		activity.findViewById(R.id.second_title_layout).setAnimation(animation);
		activity.findViewById(R.id.second_title_layout).setVisibility(View.VISIBLE);
	}
}
