package com.evletra.cpelib.common;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * One device's interface config as DeviceCmdLoader reads it from a Device element: name, type,
 * version, login mode, joint mark and the operations keyed by their command number.
 * DeviceCmdManager keeps it under the device name.
 */
public class DeviceInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String deviceName="";
	private String deviceType="";
	private String deviceVersion="";
	private String loginMode="";
	private String jointmark="";
	private Hashtable<String, OperateInfo> operateMap = new Hashtable<>();

	public void addOperateInfo(String commName,OperateInfo operateInfo)
	{
		operateMap.put(commName,operateInfo);
	}

	public OperateInfo getOperateInfo(String operateName)
	{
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
