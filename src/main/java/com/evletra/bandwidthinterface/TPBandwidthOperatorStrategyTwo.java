/*
 * Implements BandwidthOperator by turning each operation into numbered commands sent through
 * CmdUtil.sendOperateCMD and reading the returned ResultData tables. Adding a rule packs the
 * device's address range and four bandwidth limits into InputParam entries, prefixing both
 * addresses with the router IP from the BandwidthControlData singleton. Reading rules walks the
 * parallel value lists of table 1 by index. Deleting all rules sends a delete command, waits,
 * reads the rule table back and resends once if any RuleIP entry remains, filing an exception
 * report when the read fails. GetBandwidthInfo and SetBandwidthInfo share the 100000
 * total-bandwidth threshold.
 */
package com.evletra.bandwidthinterface;

import com.evletra.bandwidthcontrol.BandwidthControlData;
import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.interaction.CmdUtil;
import com.evletra.os.InputParam;
import com.evletra.os.ResultData;
import com.evletra.os.ResultOfItem;
import com.evletra.userbehaviour.ExceptionCollect;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no fields, so every call goes straight to the device and no state carries over between
 * calls.
 */
public class TPBandwidthOperatorStrategyTwo implements BandwidthOperator {

	/**
	 * Returns true only when command 1305 reports isSuccess, either on the first send or on a
	 * single retry; a null first result gives false with no retry.
	 */
	@Override
	public boolean AddBandwidth(DeviceBandwidthData bandwidthdata) {
		boolean result = false;
		ArrayList<InputParam> params = new ArrayList<InputParam>();
		InputParam paramone = new InputParam();
		paramone.paramUIName = "StartIP";
		paramone.defaultvalue = BandwidthControlData.GetInstance().GetRouterIp()+	bandwidthdata.startip;
		params.add(paramone);

		InputParam paramtwo = new InputParam();
		paramtwo.paramUIName = "EndIP";
		paramtwo.defaultvalue = BandwidthControlData.GetInstance().GetRouterIp()+	bandwidthdata.endip;
		params.add(paramtwo);

		InputParam paramthree = new InputParam();
		paramthree.paramUIName = "Mode";
		// The mode is fixed for every rule added here; no field of bandwidthdata changes it.
		paramthree.defaultvalue = "2";
		params.add(paramthree);
		
		InputParam paramfour = new InputParam();
		paramfour.paramUIName = "BandWidth";
		// BandWidth carries the maximum download limit, while the other three limits go under
		// their own names.
		paramfour.defaultvalue = bandwidthdata.maxdownbandwidth;
		params.add(paramfour);
		
		InputParam paramfive = new InputParam();
		paramfive.paramUIName = "min_down_band_width";
		paramfive.defaultvalue = bandwidthdata.mindownbandwidth;
		params.add(paramfive);
		
		InputParam paramsix = new InputParam();
		paramsix.paramUIName = "min_up_band_width";
		paramsix.defaultvalue = bandwidthdata.minupbandwidth;
		params.add(paramsix);
		
		InputParam paramseven = new InputParam();
		paramseven.paramUIName = "max_up_band_width";
		paramseven.defaultvalue = bandwidthdata.maxupbandwidth;
		params.add(paramseven);
		
		ResultData resultaddlimit = CmdUtil.sendOperateCMD(1305, params);
		if (resultaddlimit != null) {
			result = resultaddlimit.isSuccess;
			if(!result){
				/*retry once after a short pause*/
				try {
					// If the thread is interrupted during this pause, the retry is skipped and
					// false is returned.
					Thread.sleep(500);
					resultaddlimit = CmdUtil.sendOperateCMD(1305, params);
					if (resultaddlimit != null) {
						result = resultaddlimit.isSuccess;
					}
				} catch (InterruptedException e) {
					
				}
			}
		}
		return result;
	}

	/**
	 * Returns true on every path except the Throwable branch, which can rethrow. Success is judged
	 * by reading the rules back with 1127 and resending 1406 once if RuleIP still lists entries.
	 */
	@Override
	public boolean DelAllBandwidth() {
		CmdUtil.sendOperateCMD(1406, null);
		try {
			// The read-back runs only after this 500 ms pause; an interruption runs the same check
			// from the catch block and returns true there.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			/*判断是否删除成功*/
			ResultData resultdelcheck = CmdUtil.sendOperateCMD(1127, null);
			if(resultdelcheck != null && resultdelcheck.isSuccess){
				HashMap<String, ResultOfItem> maptabledel = resultdelcheck
						.getTableDatabyID(1);
				if (maptabledel != null) {
					ResultOfItem ruleipdeldata = maptabledel.get("RuleIP");
					if (ruleipdeldata != null) {
						if (ruleipdeldata.getVlueList() != null) {
							if (ruleipdeldata.getVlueList().size() > 0) {
								CmdUtil.sendOperateCMD(1406, null);
							}
						}
					}
				}
			}else{
				// When the read-back fails or is null, report 23 is sent with the device type,
				// version and login mode instead of resending the delete.
				ExceptionCollect exsendlog = new ExceptionCollect();
				HashMap<String,String> maplog = new HashMap<String,String>();
				maplog.put("device_type:", FrameEnv.getNeType());
				maplog.put("device_version:", FrameEnv.getNeVersion());
				maplog.put("router_loginmode:", FrameEnv.getLoginMode());
				exsendlog.sendException(23,maplog);
			}
			return true;
		} catch (Throwable e) {
			/*判断是否删除成功*/
			ResultData resultdelcheck = CmdUtil.sendOperateCMD(1127, null);
			if(resultdelcheck != null && resultdelcheck.isSuccess){
				HashMap<String, ResultOfItem> maptabledel = resultdelcheck
						.getTableDatabyID(1);
				if (maptabledel != null) {
					ResultOfItem ruleipdeldata = maptabledel.get("RuleIP");
					if (ruleipdeldata != null) {
						if (ruleipdeldata.getVlueList() != null) {
							if (ruleipdeldata.getVlueList().size() > 0) {
								CmdUtil.sendOperateCMD(1406, null);
							}
						}
					}
					throw e;
				}
				return true;
			}
			ExceptionCollect exsendlog = new ExceptionCollect();
			HashMap<String,String> maplog = new HashMap<String,String>();
			maplog.put("device_type:", FrameEnv.getNeType());
			maplog.put("device_version:", FrameEnv.getNeVersion());
			maplog.put("router_loginmode:", FrameEnv.getLoginMode());
			exsendlog.sendException(23,maplog);
			return true;
		}
		/*判断是否删除成功*/
		ResultData resultdelcheck = CmdUtil.sendOperateCMD(1127, null);
		if(resultdelcheck != null && resultdelcheck.isSuccess){
			HashMap<String, ResultOfItem> maptabledel = resultdelcheck
					.getTableDatabyID(1);
			if (maptabledel != null) {
				ResultOfItem ruleipdeldata = maptabledel.get("RuleIP");
				if (ruleipdeldata != null) {
					if (ruleipdeldata.getVlueList() != null) {
						if (ruleipdeldata.getVlueList().size() > 0) {
							CmdUtil.sendOperateCMD(1406, null);
						}
					}
				}
			}
		}else{
			ExceptionCollect exsendlog = new ExceptionCollect();
			HashMap<String,String> maplog = new HashMap<String,String>();
			maplog.put("device_type:", FrameEnv.getNeType());
			maplog.put("device_version:", FrameEnv.getNeVersion());
			maplog.put("router_loginmode:", FrameEnv.getLoginMode());
			exsendlog.sendException(23,maplog);
		}
		return true;
	}

	@Override
	public void DelBandwidth(DeviceBandwidthData bandwidthdata){

	}

	/**
	 * Builds one DeviceBandwidthData per RuleIP entry, taking the limits at the same index j from
	 * the four other columns. An empty list is returned when the command fails or table 1 or
	 * RuleIP is missing.
	 */
	@Override
	public ArrayList<DeviceBandwidthData> GetBandwidthRule() {
		ResultData resultgetbandwidthrule = CmdUtil.sendOperateCMD(1127, null);
		ArrayList<DeviceBandwidthData> bandinwidthdata = new ArrayList<DeviceBandwidthData>();
		if (resultgetbandwidthrule != null) {
			if (resultgetbandwidthrule.isSuccess) {
				HashMap<String, ResultOfItem> maptable = resultgetbandwidthrule
						.getTableDatabyID(1);
				if (maptable != null) {
					ResultOfItem ruleip = maptable.get("RuleIP");
					ResultOfItem mindownbandwidth = maptable
							.get("MinDownBandWidth");
					ResultOfItem maxdownbandwidth = maptable
							.get("MaxDownBandWidth");
					ResultOfItem minupbandwidth = maptable
							.get("MinUpBandWidth");
					ResultOfItem maxupbandwidth = maptable.get("MaxUpBandWidth");
					if (ruleip != null) {
						if (ruleip.getVlueList() != null) {
							for (int j = 0; j < ruleip.getVlueList().size(); j++) {
								/*带宽下绑定的设备*/
								DeviceBandwidthData tempbinddevice = new DeviceBandwidthData();
								String tempip = ruleip.getVlueList().get(
										j);
								if(tempip.contains("/")){
									tempip=tempip.substring(0, tempip.indexOf("/"));
								}
								// ConvertIpType yields the start at index 0 and the end at index
								// 1. A null result drops the entry, so the list can be shorter
								// than RuleIP.
								ArrayList<String> iptype = BandwidthControlData
										.GetInstance().ConvertIpType(tempip);
								if(iptype != null){
								tempbinddevice.startip = iptype.get(0);
								tempbinddevice.endip = iptype.get(1);
								// A missing limit column leaves that field at whatever
								// DeviceBandwidthData starts with.
								if (mindownbandwidth != null) {
									if (mindownbandwidth.getVlueList() != null) {
										Object tempobj = mindownbandwidth.getVlueList()
												.get(j);
										tempbinddevice.mindownbandwidth = (String) tempobj;
									}
								}
								if (maxdownbandwidth != null) {
									if (maxdownbandwidth.getVlueList() != null) {
										Object tempobj = maxdownbandwidth.getVlueList()
												.get(j);
										tempbinddevice.maxdownbandwidth = (String) tempobj;
									}
								}

								if (minupbandwidth != null) {
									if (minupbandwidth.getVlueList() != null) {
										Object tempobj = minupbandwidth.getVlueList()
												.get(j);
										tempbinddevice.minupbandwidth = (String) tempobj;
									}
								}

								if (maxupbandwidth != null) {
									if (maxupbandwidth.getVlueList() != null) {
										Object tempobj = maxupbandwidth.getVlueList()
												.get(j);
										tempbinddevice.maxupbandwidth = (String) tempobj;
									}
								}
								bandinwidthdata.add(tempbinddevice);
								}
							}
						}
					}
				}
			}
		}
		return bandinwidthdata;
	}

	@Override
	public String GetBandwidthInfo() {
		ResultData resultgetbandwidthinfo = CmdUtil.sendOperateCMD(1130, null);
		String info = null;
		if (resultgetbandwidthinfo != null) {
			if (resultgetbandwidthinfo.isSuccess) {
				HashMap<String, ResultOfItem> maptable = resultgetbandwidthinfo
						.getTableDatabyID(1);
				if (maptable != null) {
					/*判断QoSCtrl是否开启*/
					ResultOfItem qosctrl = maptable.get("QoSCtrl");
					if (qosctrl != null) {
						String qosctrlstr = qosctrl.getValueStr();
						if ("1".equals(qosctrlstr)) {
							ResultOfItem totalbandwidth = maptable.get("TotalbandWidth");
							if (totalbandwidth != null) {
								String totalbandwidthstrr = totalbandwidth
										.getValueStr();
								try {
									if (Integer
											.parseInt(totalbandwidthstrr) < 100000) {
										return null;
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								info = "1";
							}else{
								info = null;
							}
						}else{
							info = null;
						}
					}else{
						info = null;
					}
				}else{
					info = null;
				}
			}else{
				info = null;
			}
		}else{
			info = null;
		}
		return info;
	}

	/**
	 * Sends 1230 with no parameters, then 1330 setting TotalbandWidth to 100000, the lowest value
	 * GetBandwidthInfo accepts. The results of both sends are ignored.
	 */
	@Override
	public void SetBandwidthInfo(){
		CmdUtil.sendOperateCMD(1230, null);
		ArrayList<InputParam> params = new ArrayList<InputParam>();
		InputParam param = new InputParam();
		param.paramUIName = "TotalbandWidth";
		param.defaultvalue = "100000";
		params.add(param);
		CmdUtil.sendOperateCMD(1330, params);
	}
}
