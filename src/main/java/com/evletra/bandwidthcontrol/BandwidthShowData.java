/*
 * Holds one backup row of a bandwidth rule: upstream and downstream addresses, mode, limit value
 * and an index, all set by the constructor.
 */
package com.evletra.bandwidthcontrol;

/**
 * 用于DATA数据备份
 *
 */
public class BandwidthShowData {
	public String netupip = null;
	public String mode = null;
	public String bandwidthvalue = null;
	public String netdownip = null;
	public int    index = -1;

	
	public BandwidthShowData(String tempnetupip,String tempnetdownip,String mode,String bandwidthvalue,int index) {
		this.netupip = tempnetupip;
		this.netdownip = tempnetdownip;
		this.mode = mode;
		this.bandwidthvalue = bandwidthvalue;
		this.index = index;
	}
}
