/*
 * Opens camera 0, or reconnects the camera the activity already holds. It reports the result to
 * the activity's handler as a message with what -2.
 */
package com.talletia.ucs.ui.main;

import android.hardware.Camera;
import android.os.Message;

final class CameraOpenRunnable implements Runnable {

	final FriendMainActivity activity;

	CameraOpenRunnable(FriendMainActivity aFriendMainActivity) {
		activity = aFriendMainActivity;
	}

	@Override
	public final void run() {
		Message msg = Message.obtain();
		msg.what = -2;
		msg.arg1 = 0;
		try {
			if (activity.camera == null) {
				activity.camera = Camera.open(0);
			} else {
				activity.camera.reconnect();
			}
			// This line is reached only if neither open nor reconnect threw, so a failure leaves
			// arg1 at 0.
			msg.arg1 = 1;
		} catch (Exception e) {
			activity.releaseCamera();
		}
		activity.handler.sendMessage(msg);
	}
}
