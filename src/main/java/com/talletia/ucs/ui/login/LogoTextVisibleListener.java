/*
 * Reveals the TV caption image once the TV image's zoom animation, started by ZoomOutLogoRunnable,
 * ends; it reaches the activity through that runnable, so the caption appears only after the
 * image.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;

import com.obvivio.tv.R;

final class LogoTextVisibleListener implements Animation.AnimationListener
{
	final ZoomOutLogoRunnable runnable;

	LogoTextVisibleListener(ZoomOutLogoRunnable zoomoutlogorunnable)
	{
		runnable = zoomoutlogorunnable;
	}

	public final void onAnimationEnd(Animation animation)
	{
		runnable.activity.findViewById(R.id.image_tv_text).setVisibility(View.VISIBLE);
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationStart(Animation animation)
	{
	}
}
