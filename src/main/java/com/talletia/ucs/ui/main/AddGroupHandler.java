package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that AddAbstractGroupActivity registers with its RequestHelper. The screen only opens
 * the search or create screen and closes, so it acts on no message; messages that arrive after
 * the activity is collected are dropped.
 */
final class AddGroupHandler extends Handler {
	private WeakReference activityRef;

	public AddGroupHandler(AddAbstractGroupActivity activity) {
		activityRef = new WeakReference(activity);
	}

	public final void handleMessage(Message msg) {
		AddAbstractGroupActivity activity = (AddAbstractGroupActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		super.handleMessage(msg);
	}

}
