/*
 * Pairs a device MAC with its statically bound IP; the name is optional and is set after
 * construction.
 */
package com.evletra.bandwidthcontrol;

/**
 * IP绑定对象
 *
 */
public class BindingDevice {

	public String devicemac = null;
	public String deviceip = null;
	public String devicename = null;
	
	public BindingDevice(String tempmac, String tempip) {
		devicemac = tempmac;
		deviceip = tempip;
	}
	
	public void SetDeviceName(String tempname) {
		devicename = tempname;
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
			if (o instanceof BindingDevice){
				
				BindingDevice tempbandwidthdata = (BindingDevice) o;
				if(tempbandwidthdata.devicemac == null || tempbandwidthdata.deviceip == null ) {
					
					//表示不全
					return false;
				} else {
					
					// Matches on deviceip alone once the other object has both fields, so
					// DelBindingDevice(data) removes the first binding with that IP whatever its
					// MAC.
					if(deviceip.equals(tempbandwidthdata.deviceip)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
