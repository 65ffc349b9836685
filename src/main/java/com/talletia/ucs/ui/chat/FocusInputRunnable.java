/*
 * Gives input focus to the activity's tool panel when run.
 */
package com.talletia.ucs.ui.chat;

final class FocusInputRunnable implements Runnable {
	final DialogueActivity activity;
	
	FocusInputRunnable(DialogueActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.toolPanel.requestFocus();
	}
}
