package com.evletra.cpelib.common;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Adds device description strings, which start empty, and a name-keyed table of OperateInfo
 * entries to what DeviceInfo provides.
 */
public class WelcomeInfo extends DeviceInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String deviceName="";
	private String deviceType="";
	private String deviceVersion="";
	private String loginMode="";
	private String jointmark="";
	/**
	 * A Hashtable rejects null keys and values, so adding or looking up with null throws
	 * NullPointerException.
	 */
	private Hashtable<String, OperateInfo> operateMap = new Hashtable<>();
	
	@Override
	public void addOperateInfo(String commName,OperateInfo operateInfo)
	{
		// Adding under an existing name replaces the earlier entry; getOperateInfo finds it only
		// by this same string.
		operateMap.put(commName,operateInfo);
	}
	
	@Override
	public OperateInfo getOperateInfo(String operateName)
	{
		// Returns null when no operation was added under that name.
		return operateMap.get(operateName);
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	public String getDeviceType()
	{
		return deviceType;
	}

	public void setDeviceType(String deviceType)
	{
		this.deviceType = deviceType;
	}

	public String getDeviceVersion()
	{
		return deviceVersion;
	}

	public void setDeviceVersion(String deviceVersion)
	{
		this.deviceVersion = deviceVersion;
	}

	public String getLoginMode() {
		return loginMode;
	}

	public void setLoginMode(String loginMode) {
		this.loginMode = loginMode;
	}

	public String getJointmark()
	{
		return jointmark;
	}

	public void setJointmark(String jointmark)
	{
		this.jointmark = jointmark;
	}
}
