/*
 * Checks whether one host is reachable, on its own thread, as one slot of the activity's
 * httpThreads. On a retry it may first wait five seconds. It then asks NetworkChecker about
 * targetHost and posts message 2 (reachable) or 3 (not reachable) to checkHandler.
 */
package com.evletra.initialsetting;

import com.evletra.router.RouterManager;

final class ConnectivityCheckThread extends Thread {
	final InitialSettingInternetActivity activity;
	private int excludedIndex;
	private String targetHost;

	public ConnectivityCheckThread(InitialSettingInternetActivity initialSettingInternetActivity, int index, String host2) {
		this.activity = initialSettingInternetActivity;
		this.excludedIndex = index;
		this.targetHost = host2;
	}

	@Override
	public final void run() {
		try {
			// The 5-second wait happens only when needRetry is set, and then only if the router is
			// unverified or its manufacturer equals the string compared here.
			if (activity.needRetry
					&& (!RouterManager.verified
							|| "TENDA".equals(RouterManager.getManufacturer()))) {
				Thread.sleep(5000);
			}

			boolean mReachable = new NetworkChecker(activity.getApplicationContext()).checkNetwork(targetHost);

			// The first reachable host interrupts every other HTTP thread except its own slot
			// (excludedIndex), so one success ends the round.
			if (mReachable) {
				for (int i = 0; i < activity.httpThreads.length; i++) {
					if (i != excludedIndex
							&& activity.httpThreads[i] != null) {
						activity.httpThreads[i].interrupt();
					}
				}

				activity.checkHandler.sendMessage(activity.checkHandler.obtainMessage(2));
			} else {
				activity.checkHandler.sendMessage(activity.checkHandler.obtainMessage(3));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
