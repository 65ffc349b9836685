/*
 * Reveals the PC caption image once the PC image's zoom animation, started by ZoomOutPcRunnable,
 * ends; it reaches the activity through that runnable, so the caption appears only after the
 * image.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;

import com.obvivio.tv.R;

final class PcTextVisibleListener implements Animation.AnimationListener
{
	final ZoomOutPcRunnable runnable;

	PcTextVisibleListener(ZoomOutPcRunnable zoomoutpcrunnable)
	{
		runnable = zoomoutpcrunnable;
	}

	public final void onAnimationEnd(Animation animation)
	{
		runnable.activity.findViewById(R.id.image_pc_text).setVisibility(View.VISIBLE);
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationStart(Animation animation)
	{
	}
}
