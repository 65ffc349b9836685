/*
 * ARP table row of IP and MAC text; equality needs both to match, which ArpScanner relies on when
 * it dedupes lists through indexOf.
 */
package com.evletra.scan;

import java.util.ArrayList;

public final class ScanEntry
{
	boolean active;
	String ip;
	String mac;
	ArrayList pending = new ArrayList();

	public ScanEntry(String ip, String mac)
	{
		this.ip = ip;
		this.mac = mac;
		this.active = false;
	}

	@Override
	public final boolean equals(Object obj)
	{
		ScanEntry arpEntry = (ScanEntry) obj;
		return (this.mac.equals(arpEntry.mac)) && (this.ip.equals(arpEntry.ip));
	}

	@Override
	public final String toString()
	{
		return "IP=" + this.ip + ", MAC=" + this.mac;
	}
}
