/*
 * Drives the intro's hand-stepped arc animations. Each message what moves one circle's sweep by a
 * few degrees, redraws it with setAngles and reposts itself 20 or 30 ms later until it passes a
 * limit, then hands off: 1→2→animateDeviceImages, 3→4→showFirstPageTitles,
 * 5→6→showLoginNextButton. The single activity.rotation field carries the angle between steps and
 * is reset at each hand-off, so only one phase may be stepping at a time.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class MatteAnimationHandler extends Handler
{
	final MatteAnimationActivity activity;

	MatteAnimationHandler(MatteAnimationActivity activity1)
	{
		activity = activity1;
	}

	/**
	 * dispatchMessage is overridden directly, so every message goes straight into this switch; any
	 * what other than 1 to 6 is ignored.
	 */
	public final void dispatchMessage(Message message)
	{
		switch (message.what)
		{
			default:
				break;

			case 1:
				// Steps circle1 by 5° while the angle is at most 180, so the last angle drawn lies
				// between 181 and 185; then the angle restarts at -90 for circle2.
				if (activity.rotation <= 180)
				{
					activity.rotation = 5 + activity.rotation;
					activity.circle1.setAngles(activity.rotation, 180);
					activity.animHandler.sendEmptyMessageDelayed(1, 20L);
				}
				else
				{
					activity.rotation = -90;
					activity.circle2.setAngles(activity.rotation, 270);
					activity.animHandler.sendEmptyMessageDelayed(2, 20L);
				}
				break;

			case 2:
				if (activity.rotation <= 270)
				{
					// The sweep speeds up: 18 steps of 5 take it from -90 to 0, 9 of 10 to 90, 6
					// of 15 to 180, then 5 of 20 to 280, which ends the phase after 38 ticks.
					if (activity.rotation < 0)
						activity.rotation = 5 + activity.rotation;
					else if (activity.rotation < 90)
						activity.rotation = 10 + activity.rotation;
					else if (activity.rotation < 180)
						activity.rotation = 15 + activity.rotation;
					else
						activity.rotation = 20 + activity.rotation;
					activity.circle2.setAngles(activity.rotation, 270);
					activity.animHandler.sendEmptyMessageDelayed(2, 20L);
				}
				else
				{
					activity.animateDeviceImages();
				}
				break;

			case 3:
				if (activity.rotation <= 135)
				{
					// The same acceleration as phase 2, with band limits shifted down by 90° and a
					// stop once the angle passes 135.
					if (activity.rotation < -90)
						activity.rotation = 5 + activity.rotation;
					else if (activity.rotation < 0)
						activity.rotation = 10 + activity.rotation;
					else if (activity.rotation < 90)
						activity.rotation = 15 + activity.rotation;
					else
						activity.rotation = 20 + activity.rotation;
					activity.circle3.setAngles(activity.rotation, 135);
					activity.animHandler.sendEmptyMessageDelayed(3, 20L);
				}
				else
				{
					// Seeds circle4 at -225 and starts phase 4 at once, without delay, while
					// animateRedPurpleCircles runs alongside it.
					activity.rotation = -225;
					activity.animateRedPurpleCircles();
					activity.animHandler.sendEmptyMessage(4);
				}
				break;

			case 4:
				if (activity.rotation <= 15)
				{
					// From -225: 9 steps of 10 reach -135, 6 of 15 reach -45, then steps of 20
					// draw -25, -5, 15 and 35 before showFirstPageTitles.
					if (activity.rotation < -135)
						activity.rotation = 10 + activity.rotation;
					else if (activity.rotation < -45)
						activity.rotation = 15 + activity.rotation;
					else
						activity.rotation = 20 + activity.rotation;
					activity.circle4.setAngles(activity.rotation, 15);
					activity.animHandler.sendEmptyMessageDelayed(4, 20L);
				}
				else
				{
					activity.showFirstPageTitles();
				}
				break;

			case 5:
				if (activity.rotation >= 100)
				{
					// Counts down from 240. Each icon fades in once, the first time the angle
					// falls to 225, 170 and 125, and the GONE check stops repeats.
					if (activity.rotation <= 225 && activity.secondVoice.getVisibility() == View.GONE)
					{
						Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_zoom_out);
						activity.secondVoice.setAnimation(animation);
						activity.secondVoice.setVisibility(View.VISIBLE);
					}
					if (activity.rotation <= 170 && activity.secondReplay.getVisibility() == View.GONE)
					{
						Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.animation_zoom_out);
						activity.secondReplay.setAnimation(animation1);
						activity.secondReplay.setVisibility(View.VISIBLE);
					}
					if (activity.rotation <= 125 && activity.secondHidden.getVisibility() == View.GONE)
					{
						Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.animation_zoom_out);
						activity.secondHidden.setAnimation(animation2);
						activity.secondHidden.setVisibility(View.VISIBLE);
					}
					// The step is 5 above 180, 8 from 180 down to 141, and 10 below that. From 240
					// the angle goes through 185, 180, 172, 164 … 140, 130 … 90, so with these
					// steps Replay actually appears at 164 and Hidden at 120.
					activity.rotation = activity.rotation
							- (activity.rotation <= 180 ? ((activity.rotation > 140) ? 8 : 10) : 5);
					activity.leftCircle.setAngles(90, activity.rotation);
					activity.animHandler.sendEmptyMessageDelayed(5, 30L);
				}
				else
				{
					// Seeds the right circle's countdown at 75 and starts phase 6 at once.
					activity.rotation = 75;
					activity.animHandler.sendEmptyMessage(6);
				}
				break;

			case 6:
				if (activity.rotation >= -75)
				{
					if (activity.rotation < 40 && activity.secondVideo.getVisibility() == View.GONE)
					{
						Animation animation3 = AnimationUtils.loadAnimation(activity, R.anim.animation_zoom_out);
						activity.secondVideo.setAnimation(animation3);
						activity.secondVideo.setVisibility(View.VISIBLE);
					}
					if (activity.rotation < -15 && activity.secondHistory.getVisibility() == View.GONE)
					{
						Animation animation4 = AnimationUtils.loadAnimation(activity, R.anim.animation_zoom_out);
						activity.secondHistory.setAnimation(animation4);
						activity.secondHistory.setVisibility(View.VISIBLE);
					}
					if (activity.rotation < -60 && activity.secondOnline.getVisibility() == View.GONE)
					{
						Animation animation5 = AnimationUtils.loadAnimation(activity, R.anim.animation_zoom_out);
						activity.secondOnline.setAnimation(animation5);
						activity.secondOnline.setVisibility(View.VISIBLE);
					}
					// The checked angles run 75, 65 … -75, so Video appears at 35, History at -25
					// and Online at -65; the last angle drawn is -85.
					activity.rotation = activity.rotation - 10;
					activity.rightCircle.setAngles(-270, activity.rotation);
					activity.animHandler.sendEmptyMessageDelayed(6, 30L);
				}
				else
				{
					activity.showLoginNextButton();
				}
				break;
		}
	}
}
