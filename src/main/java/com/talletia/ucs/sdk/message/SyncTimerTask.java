package com.talletia.ucs.sdk.message;

import java.util.TimerTask;

final class SyncTimerTask extends TimerTask {

	final MessageDispatcher dispatcher;

	SyncTimerTask(MessageDispatcher messagedispatcher) {
		this.dispatcher = messagedispatcher;
	}

	@Override
	public final void run() {
        // Two seconds after a notification rang, the next one may ring again.
        dispatcher.isNotifying = false;
    }

}
