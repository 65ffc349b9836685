/*
 * Lazily created single instance holding the chosen template file name. The check thread locks it,
 * and wakeup notifies threads waiting on it.
 */
package com.evletra.initialsetting;

public class WanSettingFileData {
	public String filename = null;
	private static WanSettingFileData m_WanSettingFileData = null;
	public static WanSettingFileData GetInstance() {
		if (null == m_WanSettingFileData) {
			m_WanSettingFileData = new WanSettingFileData();
		}
		return m_WanSettingFileData;
	}

	private WanSettingFileData() {

	}

	public void wakeup() {
		synchronized (this) {
			this.notifyAll();
		}
	}
}
