/*
 * Saves the counter store every minute by reposting itself on the ServerHandler, until message 107
 * removes it from the queue.
 */
package com.evletra.template;

import com.evletra.report.CounterStore;

final class HeartbeatTask implements Runnable {
	final ServerHandler handler;

	HeartbeatTask(ServerHandler handler) {
		this.handler = handler;
	}
	@Override
	public final void run() {
		CounterStore.getInstance().save();
		handler.postDelayed(this, 1000 * 60);
	}
}
