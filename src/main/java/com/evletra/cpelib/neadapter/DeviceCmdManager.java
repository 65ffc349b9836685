/*
 * Keeps a process-wide static map from device name to the parsed configuration that
 * DeviceCmdLoader fills. getDeviceInfo reads that map and, on a miss, asks FrameEnv to reload
 * local configuration before looking again.
 */
package com.evletra.cpelib.neadapter;

import android.text.TextUtils;

import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.common.DeviceInfo;
import com.evletra.app.AppContext;

import java.io.Serializable;
import java.util.HashMap;

public class DeviceCmdManager {
	public static HashMap<String, Serializable> hashDevice = new HashMap<String, Serializable>();

	private DeviceCmdManager() {
	}
	
	public static void setDeviceInfo(String ip, Serializable info){
		hashDevice.put(ip, info);
	}
	
	public static DeviceInfo getDeviceInfo(String ip) {
		
		DeviceInfo devicetemp = (DeviceInfo) hashDevice.get(ip);
		// A null key never triggers a reload, and the second lookup still returns null if the
		// reload did not register the name.
		if(ip != null && devicetemp == null){
			// 未登录且无版本信息时先尝试加载默认配置，失败则按常规方式加载
			if(!AppContext.getInstance().isReady() && TextUtils.isEmpty(FrameEnv.getNeVersion())
					&& FrameEnv.initFromLocal(true) == true){
				devicetemp = (DeviceInfo) hashDevice.get(ip);
			}else if (FrameEnv.initFromLocal(false) == true) {
				devicetemp = (DeviceInfo) hashDevice.get(ip);
			}
		}
		return devicetemp;
	}
}
