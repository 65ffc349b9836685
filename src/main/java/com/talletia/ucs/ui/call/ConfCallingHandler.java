/*
 * Drives the conference calling screen from messages sent to a weakly held ConfCallingActivity.
 * Message 1 runs a repeating pulse animation. Message 3001 clears the shared SdkConfig.callStarted
 * flag and finishes the screen whatever its arg1, and 20100 rejects the call.
 */
package com.talletia.ucs.ui.call;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.util.log.SdkLog;

import java.lang.ref.WeakReference;

final class ConfCallingHandler extends Handler
{
	private WeakReference activityRef;

	public ConfCallingHandler(ConfCallingActivity activity)
	{
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		ConfCallingActivity activity = (ConfCallingActivity) activityRef.get();
		if (activity == null)
		{
			return;
		}

		switch (msg.what)
		{
		case 1:
			// The count's remainder picks views 2, 3, 4 and 1 in turn; for example, arg1 5 gives 1
			// and pulses pulseView3. A negative count matches no case.
			switch (msg.arg1 % 4)
			{
			case 0:
				activity.pulseView2.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.new_dync));
				break;
			case 1:
				activity.pulseView3.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.new_dync));
				break;
			case 2:
				activity.pulseView4.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.new_dync));
				break;
			case 3:
				activity.pulseView1.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.new_dync));
				break;
			}

			Message wam = Message.obtain();
			wam.what = 1;
			wam.arg1 = msg.arg1 + 1;
			// Re-posted every 750 ms with the next count, so one cycle through all four views
			// takes 3 s and keeps repeating.
			activity.handler.sendMessageDelayed(wam, 750L);
			break;
		case 3001:
			SdkLog.info(ConfCallingActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
			// 标记通话已停止
			SdkConfig.callStarted = false;
			activity.finish();
			break;
		case 20100:
			SdkLog.debug(ConfCallingActivity.TAG, "--- Conference HANGUP successful ---");
			activity.rejectCall();
			break;
		}
	}
}
