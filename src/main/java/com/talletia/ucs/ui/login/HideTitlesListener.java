package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;

final class HideTitlesListener implements Animation.AnimationListener
{
	final MatteAnimationActivity activity;

	HideTitlesListener(MatteAnimationActivity matteanimationactivity)
	{
		activity = matteanimationactivity;
	}

	public final void onAnimationEnd(Animation animation)
	{
		// GONE is applied after the hide animation ends, so the views stay drawn while it
		// runs.
		activity.nextArrow.setVisibility(View.GONE);
		activity.nextText.setVisibility(View.GONE);
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationStart(Animation animation)
	{
	}
}
