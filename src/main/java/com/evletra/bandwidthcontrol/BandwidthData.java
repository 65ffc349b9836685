/*
 * Describes one bandwidth rule as an address range, a mode and a limit value, all kept as strings.
 * BandwidthControlData keeps these in its rule list and removes them by equality.
 */
package com.evletra.bandwidthcontrol;

public class BandwidthData{
	
	/**
	 * 数据结构
	 */
	public String startip = null;
	public String endip = null;
	public String mode = null;
	public String bandwidthvalue = null;
	
	public BandwidthData(String  tempstartip,
						String  tempendip,
						String  tempmode,
						String  tempbandwithvalue ) {
		startip      = tempstartip;
		endip   = tempendip;
		mode  = tempmode;
		bandwidthvalue  = tempbandwithvalue;
	}
	

	
	/**
	 * 是否重复
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (this == o) {
			return true;
		} else {
			if (o instanceof BandwidthData){
				
				BandwidthData tempbandwidthdata = (BandwidthData) o;
				// Equality needs all four fields of the other object to be non-null and equal to
				// this object's. An object with any null field never equals another instance, only
				// itself.
				if(tempbandwidthdata.startip == null || tempbandwidthdata.endip == null 
					||tempbandwidthdata.mode == null ||tempbandwidthdata.bandwidthvalue == null) {
					
					//表示不全
					return false;
				} else {
					
					if(tempbandwidthdata.startip.equals(startip) &&
							tempbandwidthdata.endip.equals(endip) &&
							tempbandwidthdata.mode.equals(mode) &&
							tempbandwidthdata.bandwidthvalue.equals(bandwidthvalue)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
