/*
 * Sends a Wake-on-LAN magic packet for the given MAC through the inherited configure and send
 * calls.
 */
package com.evletra.scan;

import java.io.IOException;
import java.net.SocketException;

public final class WakeOnLanSender extends NetbiosSocket {

	protected WakeOnLanSender() throws SocketException {
		super();
	}

	public final void sendWakeOnLan(String ip, String mac) throws IOException{
		byte[] mac_bytes = new byte[6];
		String[] arr = mac.split("\\:");
		for (int i = 0; i < 6; i++) {
			mac_bytes[i] = (byte) Integer.parseInt(arr[i], 16);
		}

		// 6 bytes of 0xFF, then 16 copies of the MAC: 6 + 96 = 102 bytes.
		byte[] bytes = new byte[6 + 16 * 6];
		for (int i = 0; i < 6; i++) {
			bytes[i] = (byte) 0xff;
		}
		for (int i = 6; i < bytes.length; i += 6) {
			System.arraycopy(mac_bytes, 0, bytes, i, 6);
		}

		configure(ip, 9, bytes);
		send();
	}

}
