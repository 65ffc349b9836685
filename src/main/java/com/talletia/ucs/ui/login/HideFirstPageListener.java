/*
 * Removes the first page from the layout once its animation ends; setting GONE only at the end
 * keeps the page drawn while the animation runs, and frees its space afterwards.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;

import com.obvivio.tv.R;

final class HideFirstPageListener implements Animation.AnimationListener
{
	final MatteAnimationActivity activity;

	HideFirstPageListener(MatteAnimationActivity matteanimationactivity)
	{
		activity = matteanimationactivity;
	}

	public final void onAnimationEnd(Animation animation)
	{
		activity.findViewById(R.id.first_page).setVisibility(View.GONE);
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationStart(Animation animation)
	{
	}
}
