/*
 * Base rate strategy that sends device-rate requests to the CPE through the OS singleton, each
 * request identified by a numeric command code. Both parse methods are empty defaults that
 * device-specific subclasses override.
 */
package com.evletra.devicebandratestrategy;

import com.evletra.os.CPE_Message;
import com.evletra.os.InputParam;
import com.evletra.os.OS;
import com.evletra.os.ResultData;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonRateStrategy  {
	
	public void GetDeviceRateSwicth(CPE_Message.Callback callback){
		OS.getInstance().SendToCPE(null, 1135, null, callback);
	}
	
	
	public void GetSystemRunTime(CPE_Message.Callback callback){
		OS.getInstance().SendToCPE(null, 1133, null, callback);
	}
	
	
	public void GetDeviceRateList(CPE_Message.Callback callback){
		OS.getInstance().SendToCPE(null, 1134, null, callback);
	}
	
	
	public void SetDeviceRateSwitch(boolean needopenswitch, CPE_Message.Callback callback){
		ArrayList<InputParam> params = new ArrayList<InputParam>();
		InputParam inputParamName = new InputParam();
		// The switch value travels as the parameter's default value: "1" to open and "0" to close.
		inputParamName.paramUIName = "switch";
		if(needopenswitch){
			inputParamName.defaultvalue = "1";
		}else{
			inputParamName.defaultvalue = "0";
		}
		params.add(inputParamName);
		
		OS.getInstance().SendToCPE(null, 1235, params, callback);
	}
	
	/**
	 * Default returns an empty string; subclasses supply the real formatting, and
	 * ParseDeviceRateList likewise defaults to null.
	 */
	public String ParseSystemRunTime(String systemtime){
		
		return "";
	}
	
	public HashMap<String, String> ParseDeviceRateList(ResultData resultdata){
		
		return null;
	}
}
