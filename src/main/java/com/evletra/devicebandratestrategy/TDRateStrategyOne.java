/*
 * TENDA strategy that formats an uptime given in whole seconds. It also merges two per-IP rate
 * columns, read as kilobyte values, into display strings.
 */
package com.evletra.devicebandratestrategy;

import android.text.TextUtils;

import com.evletra.os.ResultData;
import com.evletra.os.ResultOfItem;

import java.util.HashMap;

public class TDRateStrategyOne extends CommonRateStrategy{
	
	@Override
	public String ParseSystemRunTime(String systemtime){
		String str = "";
		if(!TextUtils.isEmpty(systemtime)){
			try{
				// Splits seconds into days, hours, minutes and seconds; e.g. 93784 gives 1 day, 2
				// h, 3 min, 4 s, formatted "1 天 02:03:04". A non-numeric string leaves the result
				// empty.
				long totalseconds = Long.parseLong(systemtime);
				int SECONDS_IN_MIN = 60;
				int SECONDS_IN_HOUR = 60 * SECONDS_IN_MIN;
				int SECONDS_IN_DAY = 24 * SECONDS_IN_HOUR;

				int unDays = (int) (totalseconds / SECONDS_IN_DAY);// 天
				int unHours = (int) (totalseconds / SECONDS_IN_HOUR % 24);// 时
				int unMinutes = (int) (totalseconds / SECONDS_IN_MIN % 60);// 分
				int unSeconds = (int) (totalseconds % 60);// 秒
				
				String strHours = (unHours < 10) ? ("0" + unHours) : (unHours + "");
				String strMinutes = (unMinutes < 10) ? ("0" + unMinutes)
						: (unMinutes + "");
				String strSeconds = (unSeconds < 10) ? ("0" + unSeconds)
						: (unSeconds + "");

				str = unDays + " 天 " + strHours + ":"
						+ strMinutes + ":" + strSeconds;
			}catch(Exception e){;}
		}
		return str;
	}
	
	@Override
	public HashMap<String, String> ParseDeviceRateList(ResultData resultdata){
		if(resultdata == null){
			return null;
		}else{
			// Table 1 must hold DeviceIp, DeviceRate1 and DeviceRate2 lists, or null is returned.
			HashMap<String, ResultOfItem> item = resultdata.getTableDatabyID(1);
			if(item != null){
				ResultOfItem ipResult = item.get("DeviceIp");// IP地址
				ResultOfItem rateResult = item.get("DeviceRate1");
				ResultOfItem rateResult2 = item.get("DeviceRate2");
				if((ipResult != null)&&(rateResult != null)&&(rateResult2 != null)){
					if((ipResult.getVlueList() != null)&&(rateResult.getVlueList() != null)&&(rateResult2.getVlueList() != null)){
						int count = ipResult.getVlueList().size();
						HashMap<String,String> map = new HashMap<String,String>();
						try{
							for (int i = 0; i < count; i++) {
								// Both columns are parsed as floats and summed. Any unparsable
								// value, or a rate list shorter than the IP list, aborts the whole
								// map with null.
								float rate = Float.parseFloat(rateResult.getVlueList().get(i));
								float rate2 = Float.parseFloat(rateResult2.getVlueList().get(i));
								rate += rate2;
								// Sums of at least 1 are truncated to whole KB/s. Smaller sums are
								// scaled by 1024 into B/s, e.g. 0.5 + 0.25 = 0.75 becomes "768
								// B/s".
								if (rate >= 1) {
									map.put(ipResult.getVlueList().get(i), ((int) rate) + " KB/s");
								} else {
									rate = rate*1024;
									map.put(ipResult.getVlueList().get(i), ((int) rate) + " B/s");
								}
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
