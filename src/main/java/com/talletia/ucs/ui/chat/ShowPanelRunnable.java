/*
 * Builds a new fast reply popup for the message list, stores it in the activity and shows it. The
 * list is then hidden but keeps its space.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

final class ShowPanelRunnable implements Runnable {
	final DialogueActivity activity;
	
	ShowPanelRunnable(DialogueActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.fastReplyHolder = new FastReplyPopup(activity, activity.messageListView);
		activity.fastReplyHolder.show();
		activity.messageListView.setVisibility(View.INVISIBLE);
	}
}
