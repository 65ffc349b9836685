/*
 * Main-thread handler that turns the invite button back on when message 19 carries the number the
 * activity is showing; it holds the activity only weakly.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class AddAbstractFriendHandler extends Handler {
	private WeakReference activityRef;

	public AddAbstractFriendHandler(AddAbstractFriendActivity activity) {
		activityRef = new WeakReference(activity);
	}

	public final void handleMessage(Message msg) {
		AddAbstractFriendActivity activity = (AddAbstractFriendActivity)activityRef.get();
		// Once the activity has been collected, the screen is gone and the message is dropped.
		if (activity == null) {
			return;
		}

		switch (msg.what) {
		case 19:
			Object telNumber = msg.obj;
			// A reply carrying any other number, such as one from an earlier lookup, leaves the
			// button as it is.
			if (activity.phoneNumber.equals(telNumber)) {
				activity.inviteButton.setFocusable(true);
				activity.inviteButton.setAlpha((float) 1.0);
			}

			break;
		default:
			return;
		}
	}

}
