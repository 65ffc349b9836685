/*
 * Resolves the upload host off the main thread, stores it in the manager's host field, then posts
 * EVENT_START_UPLOAD.
 */
package com.evletra.speedtest2;

final class HostResolver extends Thread {
	
	HostResolver (SpeedTestManager manager) {
		this.manager = manager;
	}
	
	final SpeedTestManager manager;

	public final void run() {
		manager.host = SpeedTestManager.resolveHost("");
		SpeedTestManager.getInstance().getHandler().sendEmptyMessage(SpeedHandler.EVENT_START_UPLOAD);
	}
}
