/*
 * Sets the message list to normal transcript mode, then chooses where focus lands.
 */
package com.talletia.ucs.ui.chat;

import android.widget.ListView;

import com.obvivio.tv.R;

final class FocusListRunnable implements Runnable {
	final DialogueActivity activity;
	
	FocusListRunnable(DialogueActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		// Focus goes to the left function layout when the member list has no selection or the peer
		// is a friend; otherwise it goes to the member list.
		if (activity.memberListView.getSelectedItemPosition() == -1
				|| activity.dataManager.getRegisterHelper().isFriend(activity.dialogueUri)) {
			activity.findViewById(R.id.function_layout_left).requestFocus();
		} else {
			activity.memberListView.requestFocus();
		}
	}
}
