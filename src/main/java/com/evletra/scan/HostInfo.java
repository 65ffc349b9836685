package com.evletra.scan;

/**
 * Fields of one host. HostScanner.notifyState sets type 3 after the 905 report and type 4 after
 * 907.
 */
public final class HostInfo {
	public int    type;       // gateway, self, device
	public String ip;         // ip address
	public String host;       // host name
	public String mac;        // mac address
	public String manufacturer;  // device manufactory if any
	public String os;       // OS type if any
	public String model;      // Device model if any
	public long    timestamp;  // discovered timestamp
	public String  time;

	public HostInfo() {
	}

	/**
	 * timestamp is not copied, so the copy holds 0.
	 */
	public HostInfo(HostInfo other) {
		ip = other.ip;
		host = other.host;
		time = other.time;
		mac = other.mac;
		manufacturer = other.manufacturer;
		os = other.os;
		model = other.model;
		type = other.type;
	}

	/**
	 * Equal only when both mac and ip match. Any other type, or a null ip or mac on either side,
	 * gives false.
	 */
	public final boolean equals(Object obj) {
		if (!(obj instanceof HostInfo))
			return false;

		HostInfo other = (HostInfo) obj;
		if (other.ip == null || other.mac == null)
			return false;

		return (other.mac.equals(mac) && other.ip.equals(ip));
	}

	@Override
	public final int hashCode() {
		return 31 * (mac == null ? 0 : mac.hashCode()) + (ip == null ? 0 : ip.hashCode());
	}

	@Override
	public final String toString() {
		// Type 3 prints as a host, 1 as the gateway and 4 as unreachable. Every other type,
		// including 0, prints as "*Me" with model.
		if (type == 3)
			return "host=" + host + ",ip=" + ip + ",mac=" + mac + ",manufactory=" + manufacturer
					+ ",OS=" + os + ",time=" + time;
		if (type == 1)
			return "host=*Gateway,ip=" + ip + ",mac=" + mac + ",manufactory=" + manufacturer + ",OS="
					+ os + ",time=" + time;
		if (type == 4)
			return "host=*Unreachable,ip=" + ip + ",mac=" + mac + ",manufactory=" + manufacturer + ",OS="
					+ os + ",time=" + time;

		return "host=*Me,ip=" + ip + ",mac=" + mac + ",manufactory=" + manufacturer + ",OS=" + os + ",model=" + model + ",time=" + time;
	}
}
