/*
 * Drives the incoming-call screen from messages: a self-rescheduling ring animation (what 1), a
 * reject on 3001, and call status updates for this caller (10003). The 3001 path always rejects,
 * records through ConfManager.addConfMessage and finishes. The 10003 path records only when the
 * remote side leaves while SdkConfig.callStarted is set.
 */
package com.talletia.ucs.ui.call;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;

import java.lang.ref.WeakReference;

final class IncomingCallHandler extends Handler {
	/**
	 * Held weakly: once the activity is collected, the next animation message is dropped and the
	 * ring loop stops.
	 */
	private WeakReference activityRef;

	public IncomingCallHandler(IncomingCallActivity activity) {
		this.activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message message) {

		IncomingCallActivity incomingcallactivity = (IncomingCallActivity) activityRef
				.get();

		if (incomingcallactivity != null) {
			switch (message.what) {
			case 1:
				// Animate the four ring views in turn, then schedule the next step
				switch (message.arg1 % 4) {
				// arg1 % 4 picks the view: 0 → animView2, 1 → animView3, 2 → animView4, 3 →
				// animView1. Step 4 wraps back to animView2, so the rings cycle with one step per
				// message.
				case 0:
					incomingcallactivity.animView2.startAnimation(AnimationUtils
							.loadAnimation(incomingcallactivity,
									R.anim.new_dync));
					break;
				case 1:
					incomingcallactivity.animView3.startAnimation(AnimationUtils
							.loadAnimation(incomingcallactivity,
									R.anim.new_dync));
					break;
				case 2:
					incomingcallactivity.animView4.startAnimation(AnimationUtils
							.loadAnimation(incomingcallactivity,
									R.anim.new_dync));
					break;
				case 3:
					incomingcallactivity.animView1.startAnimation(AnimationUtils
							.loadAnimation(incomingcallactivity,
									R.anim.new_dync));
					break;
				default:
					break;
				}

				// A fresh message carrying arg1 + 1 is sent every 750 ms, which keeps the cycle
				// going; nothing in this handler stops it.
				Message message2 = Message.obtain();
				message2.what = 1;
				message2.arg1 = message.arg1 + 1;
				incomingcallactivity.handler.sendMessageDelayed(message2, 750L);
				break;
			case 3001:
				Logger.info(IncomingCallActivity.logTag,
						"---->NetWorkConstant.AVA_TO_NOT");
				// Rejects the call on the engine and marks it not started before recording it and
				// finishing.
				ProxyLayer.engine().rejectcall(incomingcallactivity.callerId);
				SdkConfig.callStarted = false;
				ConfManager.addConfMessage(incomingcallactivity.callerId, 2,
						incomingcallactivity.incomingType, 1, "");
				incomingcallactivity.finish();
				break;
			case 10003:
				Logger.debug(IncomingCallActivity.logTag,
						(new StringBuilder()).append("Calling Status: ")
								.append(message.arg1).append(", ")
								.append(message.obj).toString());
				// obj carries the caller URI, and status events for other callers are ignored.
				if (incomingcallactivity.callerUri
						.equals(message.obj)) {
					// Status 5 or 6 is handled as the remote side leaving.
					if (message.arg1 == 5L || message.arg1 == 6L) {
						Logger
								.info(IncomingCallActivity.logTag,
										"---- remote leaves ---");
						incomingcallactivity.remoteCanceled = true;
						// The callStarted check makes the ringtone stop and the record
						// happen only once.
						if (SdkConfig.callStarted) {
							if (incomingcallactivity.ringtonePlayer != null)
								incomingcallactivity.ringtonePlayer.stop();
							SdkConfig.callStarted = false;
							ConfManager.addConfMessage(
									incomingcallactivity.callerId, 2,
									incomingcallactivity.incomingType, 1, "");
						}
					}
					// Any status for this caller closes the screen, not only the leaving ones.
					incomingcallactivity.finish();
				}
				break;
			}
		}
	}
}
