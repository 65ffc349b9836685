/*
 * TP-LINK strategy, used for types 1, 3, 5 and 6, that formats an uptime in seconds. It also turns
 * a per-MAC byte-rate table into display strings keyed by normalized MAC.
 */
package com.evletra.devicebandratestrategy;

import android.text.TextUtils;

import com.evletra.os.ResultData;
import com.evletra.os.ResultOfItem;

import java.util.HashMap;
import java.util.Locale;

public class TPRateStrategyOne extends CommonRateStrategy{
	
	@Override
	public String ParseSystemRunTime(String systemtime){
		String str = "";
		if(!TextUtils.isEmpty(systemtime)){
			try{
				// Remainders are taken day by day, so 90061 seconds gives 1 day, 1 h, 1 min, 1 s,
				// shown as "1 天 01:01:01". Non-numeric input yields the empty string.
				long totalseconds = Long.parseLong(systemtime);
				int SECONDS_IN_DAY = 24 * 60 * 60;// 一天的秒数
				int SECONDS_IN_60M = 60 * 60;// 60分钟的秒数
				int SECONDS_IN_1M = 60;// 一分钟的秒数

				int unDays = (int) (totalseconds / SECONDS_IN_DAY);// 天
				int unHours = (int) ((totalseconds % SECONDS_IN_DAY) / SECONDS_IN_60M);// 时
				int unMinutes = (int) ((totalseconds % SECONDS_IN_DAY % SECONDS_IN_60M) / SECONDS_IN_1M);// 分
				int unSeconds = (int) (totalseconds % SECONDS_IN_DAY
						% SECONDS_IN_60M)
						% SECONDS_IN_1M;// 秒

				String strHours = (unHours < 10) ? ("0" + unHours)
						: (unHours + "");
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
			HashMap<String, ResultOfItem> item = resultdata.getTableDatabyID(1);
			if(item != null){
				ResultOfItem macResult = item.get("DeviceMac");// Mac地址
				ResultOfItem rateResult = item.get("DeviceRate");// 设备速度
				if((macResult != null)&&(rateResult != null)){
					if((macResult.getVlueList() != null)&&(rateResult.getVlueList() != null)){
						// The MAC list sets the count. A missing or non-integer rate, or a shorter
						// rate list, makes the whole result null.
						int count = macResult.getVlueList().size();
						HashMap<String,String> map = new HashMap<String,String>();
						try{
							for (int i = 0; i < count; i++) {
								int rate = Integer.parseInt(rateResult
										.getVlueList().get(i));
								// Rates are whole bytes: from 1024 up they are integer-divided
								// into KB/s (2500 becomes "2 KB/s"), otherwise shown as B/s.
								if (rate >= 1024) {
									// Keys are normalized so "aa-bb-cc-dd-ee-ff" becomes
									// "AA:BB:CC:DD:EE:FF"; Locale.US keeps the uppercasing
									// independent of the device locale.
									map.put(macResult.getVlueList().get(i).replaceAll("-", ":").toUpperCase(Locale.US),
											(rate / (1024)) + " KB/s");

								} else {
									map.put(macResult.getVlueList().get(i).replaceAll("-", ":").toUpperCase(Locale.US),
											rate + " B/s");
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
