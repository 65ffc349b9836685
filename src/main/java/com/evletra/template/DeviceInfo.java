/*
 * Holds the router and template details sent to the server with an accurate-template query; fields
 * start empty, and templateNo starts as the text "null".
 */
package com.evletra.template;

public final class DeviceInfo {
	String scanResult;
	String vendor;
	String firmware;
	String version;
	String templateNo;
	
	public DeviceInfo() {
		scanResult = "";
		vendor = "";
		firmware = "";
		version = "";
		templateNo = "null"; 
	}
}
