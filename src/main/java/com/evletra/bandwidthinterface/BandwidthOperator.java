package com.evletra.bandwidthinterface;

import java.util.ArrayList;

/**
 * Reads, adds and removes per-device bandwidth rules and the router's bandwidth support flag.
 */
public interface BandwidthOperator {
	//获取设备的带宽绑定信息
	public ArrayList<DeviceBandwidthData> GetBandwidthRule();
	
	//设置带宽功能支持状态
	public void SetBandwidthInfo();
	
	//获取带宽功能支持状态
	public String GetBandwidthInfo();
	
	//添加流量控制
	public boolean AddBandwidth(DeviceBandwidthData data);
	
	//删除流量控制
	public void DelBandwidth(DeviceBandwidthData data);
	
	//删除所有带宽绑定数据
	public boolean DelAllBandwidth();
	
}
