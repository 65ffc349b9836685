package com.talletia.ucs.sdk.message;

import java.util.TimerTask;

final class SyncTimerTask extends TimerTask {

	final MessageDispatcher dispatcher;

	SyncTimerTask(MessageDispatcher messagedispatcher) {
		this.dispatcher = messagedispatcher;
	}

	@Override
	public final void run() {
        // Each timer tick only calls back into the dispatcher it was built with.
        MessageDispatcher.access$1100(dispatcher);
    }

}
