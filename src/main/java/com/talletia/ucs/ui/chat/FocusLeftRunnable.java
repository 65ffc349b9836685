/*
 * Sets the message list to normal transcript mode, which scrolls to new items only when the list
 * is already at the bottom. Then it focuses the left function layout.
 */
package com.talletia.ucs.ui.chat;

import android.widget.ListView;

import com.obvivio.tv.R;

final class FocusLeftRunnable implements Runnable {
	final DialogueActivity activity;
	
	FocusLeftRunnable(DialogueActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		activity.findViewById(R.id.function_layout_left).requestFocus();
	}
}
