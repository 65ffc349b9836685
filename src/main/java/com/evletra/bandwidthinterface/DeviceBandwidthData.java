/*
 * Serializable rule record holding an address range, min and max up/down limits, a MAC and a mode,
 * all as strings, as Save writes them.
 */
package com.evletra.bandwidthinterface;

import java.io.Serializable;

public class DeviceBandwidthData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String startip = null;
	public String endip = null;
	public String maxupbandwidth = null;
	public String maxdownbandwidth = null;
	public String minupbandwidth = null;
	public String mindownbandwidth = null;
	public String devicemac = null;
	public String mode = null;
}
