/*
 * Holds a maximum and minimum bandwidth string plus an integer device state. Equality compares
 * only the two bandwidth strings, so objects that differ only in devicestate are equal. An
 * argument whose bandwidth strings are null never equals another instance.
 */
package com.evletra.devicebandrate;

public class BandwidthData {
	
	public String maxbandwidth;
	public String minbandwidth;
	public int devicestate;
	
	public BandwidthData(String maxbandwidth, String minbandwidth, int devicestate) {
		this.maxbandwidth = maxbandwidth;
		this.minbandwidth = minbandwidth;
		this.devicestate = devicestate;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == null){
			return false;
		}else if(this == o){
			return true;
		}else if(!(o instanceof BandwidthData)){
			return false;
		}else{
			BandwidthData tempbandwidthdata = (BandwidthData)o;
			if((tempbandwidthdata.maxbandwidth != null)&&(tempbandwidthdata.minbandwidth != null)
					&&(tempbandwidthdata.maxbandwidth.equals(maxbandwidth))&&(tempbandwidthdata.minbandwidth.equals(minbandwidth))){
				return true;
			}else{
				return false;
			}
		}
	}
}
