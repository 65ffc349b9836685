/*
 * NETCORE strategy that answers the switch query and the switch update locally with synthetic
 * success responses instead of contacting the device. It parses a dotted run-time string and a
 * two-column per-IP rate table. Run-time and rate-list queries still use the inherited CPE
 * requests.
 */
package com.evletra.devicebandratestrategy;

import android.text.TextUtils;

import com.evletra.os.CPE_Message;
import com.evletra.os.ResultData;
import com.evletra.os.ResultOfItem;
import com.evletra.os.ResultTable;

import java.util.HashMap;

public class NWRateStrategyOne extends CommonRateStrategy{
	
	@Override
	public void GetDeviceRateSwicth(CPE_Message.Callback callback){
		// Builds a reply as if the device had answered: a successful ResultData whose table row
		// "1" carries switchstate "1". The reply is delivered synchronously under the same 1135
		// code the base class sends. A null callback means nothing happens.
		if(callback != null){
			CPE_Message os_msg = new CPE_Message(null, null, callback);
			os_msg.response = new ResultData();
			os_msg.response.isSuccess = true;
			HashMap<String, ResultOfItem> resultMap = new HashMap<String, ResultOfItem>();
			ResultOfItem itemdata = new ResultOfItem(0, "1", null);
			resultMap.put("switchstate", itemdata);
			os_msg.response.resultTable = new ResultTable();
			os_msg.response.resultTable.addTableResult("1", resultMap);
			os_msg.callback.handleMessage(1135, os_msg.response);
		}
	}
	
	@Override
	public void SetDeviceRateSwitch(boolean needopenswitch, CPE_Message.Callback callback){
		// Nothing is sent; the callback just receives an empty successful response under code
		// 1235, whatever needopenswitch is.
		if(callback != null){
			CPE_Message os_msg = new CPE_Message(null, null, callback);
			os_msg.response = new ResultData();
			os_msg.response.isSuccess = true;
			os_msg.callback.handleMessage(1235, os_msg.response);
		}
	}
	
	@Override
	public String ParseSystemRunTime(String systemtime){
		String strTime = "";
		if(!TextUtils.isEmpty(systemtime)){
			try{
				String[] systemtimearry = systemtime.split("\\.");
				if((systemtimearry != null)&&(systemtimearry.length == 4)){
					int unDays = Integer.parseInt(systemtimearry[0]);// 天
					int unHours = Integer.parseInt(systemtimearry[1]);// 时
					int unMinutes = Integer.parseInt(systemtimearry[2]);// 分
					int unSeconds = Integer.parseInt(systemtimearry[3]);// 秒

					String strHours = (unHours < 10) ? ("0" + unHours) : (unHours + "");
					String strMinutes = (unMinutes < 10) ? ("0" + unMinutes)
							: (unMinutes + "");
					String strSeconds = (unSeconds < 10) ? ("0" + unSeconds)
							: (unSeconds + "");

					strTime = unDays + " 天 " + strHours + ":"
							+ strMinutes + ":" + strSeconds;
				}
			}catch(Exception e){;}
		}
		return strTime;
	}
	
	@Override
	public HashMap<String, String> ParseDeviceRateList(ResultData resultdata){
		if(resultdata == null){
			return null;
		}else{
			// Requires table 1 with DeviceIp, DeviceRate1 and DeviceRate2 value lists; any missing
			// piece returns null.
			HashMap<String, ResultOfItem> item = resultdata.getTableDatabyID(1);
			if(item != null){
				ResultOfItem ipResult = item.get("DeviceIp");// IP地址
				ResultOfItem rateResult = item.get("DeviceRate1");
				ResultOfItem rateResult2 = item.get("DeviceRate2");
				if((ipResult != null)&&(rateResult != null)&&(rateResult2 != null)){
					if((ipResult.getVlueList() != null)&&(rateResult.getVlueList() != null)&&(rateResult2.getVlueList() != null)){
						// The IP list sets the length, so a shorter rate list throws inside the
						// try and the whole result becomes null.
						int count = ipResult.getVlueList().size();
						HashMap<String,String> map = new HashMap<String,String>();
						try{
							for (int i = 0; i < count; i++) {
								String rate1 = rateResult.getVlueList()
										.get(i);
								String rate2 = rateResult2.getVlueList()
										.get(i);
	
								// An entry with a null rate is skipped rather than failing the
								// whole map.
								if (rate1 == null || rate2 == null) {
									continue;
								}
	
								float allrate = 0.0f;
								float ratetemp = 0.0f;
	
								// Each rate is converted to bytes by its suffix: KB times 1024, MB
								// times 1048576, otherwise a trailing B is stripped. KB and MB are
								// tested first because both also contain B.
								if (rate1.contains("KB")) {
									ratetemp = Float.parseFloat(rate1.replace("KB", ""))*1024;
									allrate += ratetemp;
								} else if(rate1.contains("MB")){
									ratetemp = Float.parseFloat(rate1.replace("MB", ""));
									ratetemp = ratetemp*1024*1024;
									allrate += ratetemp;
								}else{
									ratetemp = Float.parseFloat(rate1.replace("B", ""));
									allrate += ratetemp;
								}
	
								if (rate2.contains("KB")) {
									ratetemp = Float.parseFloat(rate2.replace("KB", ""))*1024;
									allrate += ratetemp;
								} else if(rate2.contains("MB")){
									ratetemp = Float.parseFloat(rate2.replace("MB", ""));
									ratetemp = ratetemp*1024*1024;
									allrate += ratetemp;
								}else{
									ratetemp = Float.parseFloat(rate2.replace("B", ""));
									allrate += ratetemp;
								}
	
								String rateValue;
								// From 1024 up, the sum is truncated into KB/s, otherwise into
								// B/s; e.g. "1.5KB" plus "512B" gives 1536 + 512 = 2048, shown as
								// "2 KB/s".
								if (allrate >= 1024) {
									allrate = allrate / (1024);
									rateValue = ((int) allrate) + " KB/s";
								} else {
									rateValue = ((int) allrate) + " B/s";
								}
								// A repeated IP overwrites the earlier entry.
								map.put(ipResult.getVlueList().get(i), rateValue);
							}
							return map;
						}catch(Exception e){
							e.printStackTrace();
							return null;
						}
					}else{
						return null;
					}
				}else{
					return null;
				}
			}else{
				return null;
			}
		}
	}
}
