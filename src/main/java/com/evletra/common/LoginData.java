package com.evletra.common;

public class LoginData {
	public String currentMac;	// 当前设备的MAC
	
	public String wifiPin;		// 连接该wifi SSID的路由器PIN
	
	public boolean isCpesurpport;	// 点pin建立的连接是否属于CPE管理
	
	/** 原始SSID */
	public String ssid;		
	
	public boolean isSuccess;
}
