/*
 * Selects the last adapter position in the message list; the handler posts it 200 ms after a code
 * 40 message.
 */
package com.talletia.ucs.ui.chat;

final class DialogueScrollToBottomRunnable implements Runnable {
	final DialogueHandler handler;
	private final DialogueActivity activity;
	
	DialogueScrollToBottomRunnable(DialogueHandler handler, DialogueActivity activity) {
		this.handler = handler;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.messageListView.setSelection(activity.messageAdapter.getCount() - 1);
	}
}
