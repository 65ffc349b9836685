/*
 * Accepts the incoming call by simulating a click on the activity's accept button when run.
 */
package com.talletia.ucs.ui.call;

final class AutoAnswerRunnable implements Runnable {
	final IncomingCallActivity activity;

	AutoAnswerRunnable(IncomingCallActivity incomingcallactivity) {
		activity = incomingcallactivity;
	}

	public final void run() {
		activity.bgAcceptButton.performClick();
	}
}
