package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;

import com.obvivio.tv.R;

final class TitleSwapListener implements Animation.AnimationListener
{
	final TitleSwapRunnable runnable;

	TitleSwapListener(TitleSwapRunnable titleswaprunnable)
	{
		runnable = titleswaprunnable;
	}

	public final void onAnimationEnd(Animation animation)
	{
		// After the first title is out, it is hidden and the second page is shown, and only then
		// does animateSecondCenter run.
		runnable.activity.findViewById(R.id.first_title_layout).setVisibility(View.GONE);
		runnable.activity.findViewById(R.id.second_page).setVisibility(View.VISIBLE);
		runnable.activity.animateSecondCenter();
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationStart(Animation animation)
	{
	}
}
