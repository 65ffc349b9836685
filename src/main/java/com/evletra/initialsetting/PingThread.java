/*
 * Pings one host on its own thread, as one slot of the activity's pingThreads. It posts 1 to
 * checkHandler when HomeNetUtil.pingAndVerify succeeds and 0 when it does not.
 */
package com.evletra.initialsetting;

import com.evletra.common.HomeNetUtil;

final class PingThread extends Thread {
	final InitialSettingInternetActivity activity;
	/**
	 * excludedIndex is this thread's own slot in pingThreads. It is skipped when the other threads
	 * are interrupted.
	 */
	private int excludedIndex;
	private String host;
	public PingThread(InitialSettingInternetActivity initialSettingInternetActivity, int index, String host2) {
		this.activity = initialSettingInternetActivity;
		this.excludedIndex = index;
		this.host = host2;
	}

	@Override
	public final void run() {
		boolean mReachable;
		mReachable = HomeNetUtil.pingAndVerify(host);
		System.out.println("--YW--mReachable:" + mReachable);

		if (mReachable) {
			// ping操作只要有一个成功就可以了，即一个ping命令操作成功便停止剩余的ping命令操作
			for (int i = 0; i < activity.pingThreads.length; i++) {
				if (i != excludedIndex
						&& activity.pingThreads[i] != null) {
					activity.pingThreads[i].interrupt();
				}
			}

			activity.checkHandler.sendMessage(activity.checkHandler.obtainMessage(1));
		} else {
			activity.checkHandler.sendMessage(activity.checkHandler.obtainMessage(0));
		}
	}
}
