/*
 * Holds one host found by a network scan, with its address, hardware and naming details and a role
 * code taken from the HOST_TYPE constants. Two records count as the same host by IP and MAC
 * together, and hashCode is built from the same pair. toString gives a one-line summary whose host
 * label depends on the role.
 */
package com.evletra.scan;

public class ScanedIPInfo
{
	public static final int HOST_TYPE_GATEWAY = 1;
	public static final int HOST_TYPE_ME = 2;
	public static final int HOST_TYPE_OTHER = 3;
	public static final int HOST_TYPE_UNREACHABLE = 4;

	public String ip;
	public String host;
	public String mac;
	public String OS;
	public String manufactory;
	public String model;

	public String time;
	public int type;

	public String ztetype;

	public String rate;
	public long lasttime; 

	@Override
	public boolean equals(Object o)
	{
		if(o instanceof ScanedIPInfo)
		{
			ScanedIPInfo iAnother = (ScanedIPInfo)o;
			// Equality needs both ip and mac to be non-null and to match, so a record missing
			// either one is unequal to every other record.
			if(iAnother.ip != null && iAnother.mac != null && iAnother.mac.equals(this.mac) && iAnother.ip.equals(this.ip))
				return true;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// The formula is 31 times the mac hash plus the ip hash, with null counted as 0, so
		// records that are equal under equals get equal hashes.
		int result = (mac != null) ? mac.hashCode() : 0;
		return 31 * result + ((ip != null) ? ip.hashCode() : 0);
	}
	
	public ScanedIPInfo(){}
	
	public ScanedIPInfo(String mac)
	{
		this.mac = mac;
	}

	/**
	 * Copies the identity, naming and type fields, but not ztetype, rate or lasttime, which keep
	 * their defaults.
	 */
	public ScanedIPInfo(ScanedIPInfo info)
	{
		this.ip = info.ip;
		this.host = info.host;
		this.time = info.time;
		this.mac = info.mac;
		this.manufactory = info.manufactory;
		this.OS = info.OS;
		this.model = info.model;
		this.type = info.type;
	}
	
	@Override
	public String toString()
	{
		String atIP;
		// Type ME and any value outside 1 to 4 (including the default 0) fall to the last branch,
		// which alone adds model.
		if(type == ScanedIPInfo.HOST_TYPE_OTHER)
			atIP = "host=" + host + ",ip=" + ip + ",mac=" + mac + ",manufactory=" + manufactory + ",OS=" + OS + ",time=" + time;
		else if(type == ScanedIPInfo.HOST_TYPE_GATEWAY)
			atIP = "host=*Gateway" + ",ip=" + ip + ",mac=" + mac + ",manufactory=" + manufactory + ",OS=" + OS + ",time=" + time;
		else if(type == ScanedIPInfo.HOST_TYPE_UNREACHABLE)
			atIP = "host=*Unreachable" + ",ip=" + ip + ",mac=" + mac + ",manufactory=" + manufactory + ",OS=" + OS + ",time=" + time;
		else
			atIP = "host=*Me" + ",ip=" + ip + ",mac=" + mac + ",manufactory=" + manufactory + ",OS=" + OS + ",model=" + model + ",time=" + time;
		
		return atIP;
	}
}
