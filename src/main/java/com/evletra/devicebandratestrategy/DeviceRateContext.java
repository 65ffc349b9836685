/*
 * Picks one rate strategy from the manufacturer reported by FrameEnv and a caller-given type
 * string, then forwards every request and parse call to it. When no strategy matches, requests are
 * silently dropped and callbacks never fire. In that case ParseSystemRunTime yields an empty
 * string and ParseDeviceRateList yields null.
 */
package com.evletra.devicebandratestrategy;

import com.evletra.cpelib.FrameEnv;
import com.evletra.os.CPE_Message;
import com.evletra.os.ResultData;

import java.util.HashMap;

public class DeviceRateContext {
	
	/**
	 * Stays null for any unlisted manufacturer or type; each delegating method checks it before
	 * use.
	 */
	private CommonRateStrategy strategy = null;
	
	/**
	 * TPLINK types 1, 3, 5 and 6 use TPRateStrategyOne, and types 2 and 4 use TPRateStrategyTwo.
	 * TENDA type 1 uses TDRateStrategyOne. NETCORE type 1 uses NWRateStrategyOne unless the
	 * network element type is NI360. Type comparison ignores case, and a null type matches
	 * nothing.
	 */
	public DeviceRateContext(String type){
		if(FrameEnv.getManufactury() != null){
			if("TPLINK".equals(FrameEnv.getManufactury())){
				if("1".equalsIgnoreCase(type)||"3".equalsIgnoreCase(type)||"5".equalsIgnoreCase(type)||"6".equalsIgnoreCase(type)){
					CommonRateStrategy tempstrategy = new TPRateStrategyOne();
					strategy = tempstrategy;
				}else if("2".equalsIgnoreCase(type)||"4".equalsIgnoreCase(type)){
					CommonRateStrategy tempstrategy = new TPRateStrategyTwo();
					strategy = tempstrategy;
				}
			}else if("TENDA".equals(FrameEnv.getManufactury())){
				if("1".equalsIgnoreCase(type)){
					CommonRateStrategy tempstrategy = new TDRateStrategyOne();
					strategy = tempstrategy;
				}
			}else if("NETCORE".equals(FrameEnv.getManufactury())){
				if(!"NI360".equals(FrameEnv.getNeType())){
					if("1".equalsIgnoreCase(type)){
						CommonRateStrategy tempstrategy = new NWRateStrategyOne();
						strategy = tempstrategy;
					}
				}
			}
		}
	}
	
	public void GetDeviceRateSwicth(CPE_Message.Callback callback){
		if(strategy != null){
			strategy.GetDeviceRateSwicth(callback);
		}
	}
	
	
	public void GetSystemRunTime(CPE_Message.Callback callback){
		if(strategy != null){
			strategy.GetSystemRunTime(callback);
		}
	}
	
	
	public void GetDeviceRateList(CPE_Message.Callback callback){
		if(strategy != null){
			strategy.GetDeviceRateList(callback);
		}
	}
	
	
	public void SetDeviceRateSwitch(boolean needopenswitch, CPE_Message.Callback callback){
		if(strategy != null){
			strategy.SetDeviceRateSwitch(needopenswitch, callback);
		}
	}
	
	public String ParseSystemRunTime(String systemtime){
		if(strategy != null){
			return strategy.ParseSystemRunTime(systemtime);
		}else{
			return "";
		}
	}
	
	public HashMap<String, String> ParseDeviceRateList(ResultData resultdata){
		if(strategy != null){
			return strategy.ParseDeviceRateList(resultdata);
		}else{
			return null;
		}
	}
}
