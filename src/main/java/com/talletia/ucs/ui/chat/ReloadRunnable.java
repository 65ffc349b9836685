/*
 * Runs the activity's history load when posted.
 */
package com.talletia.ucs.ui.chat;

final class ReloadRunnable implements Runnable {
	final DialogueActivity activity;
	
	ReloadRunnable(DialogueActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.loadHistory();
	}
}
