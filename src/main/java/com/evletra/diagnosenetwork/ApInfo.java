package com.evletra.diagnosenetwork;

/**
 * One access point of a Wi-Fi scan. Two records of the same BSSID are equal, so a repeated scan
 * result is listed once.
 */
final class ApInfo {
	String bssid;
	String ssid;
	int channel; // 信道
	int signal; // 1-5信号强度
	int level; // dBm

	ApInfo(String bssid, String ssid, int channel, int signal, int level) {
		this.bssid = bssid;
		this.ssid = ssid;
		this.channel = channel;
		this.signal = signal;
		this.level = level;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ApInfo && bssid != null && bssid.equals(((ApInfo) other).bssid);
	}

	@Override
	public int hashCode() {
		return bssid == null ? 0 : bssid.hashCode();
	}
}
