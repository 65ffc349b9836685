/*
 * Static checks that decide whether a matched template actually fits the connected router, each
 * reading live data through CpeUtils. validate compares the router's basic info, SSID, channel and
 * firewall readings with what the chosen template and the current Wi-Fi need. The three function
 * checks each fetch one configuration page and hand it to a FunctionImpl matcher picked from the
 * template number's two-letter manufacturer prefix.
 */
package com.evletra.intelligentmatch.impl;

import android.util.Log;

import com.evletra.common.Logger;
import com.evletra.intelligentmatch.entity.RouterInfo;
import com.evletra.intelligentmatch.entity.TemplateResponseEntity;
import com.evletra.intelligentmatch.utils.CpeUtils;
import com.evletra.scan.ScanManager;
import com.evletra.intelligentmatch.utils.StringUtils;
import com.evletra.intelligentmatch.utils.Utils;
import com.evletra.app.AppContext;

public class IntelligentTask {
	private static String Tag = "IntelligentTask";
	
	/**
	 * Two-letter manufacturer prefixes of template numbers; toManufacture maps an unknown or null
	 * name to NO_VALUE because valueOf or toUpperCase throws and the catch absorbs it, so the
	 * callers' switches fall through to default and return false.
	 */
	private enum Manufacture{
		TP,TD,NW,GK,DL,ZX, NO_VALUE;
		
		public static Manufacture toManufacture(String name){
			Manufacture manufacture = null;
			try{
				manufacture = valueOf(name.toUpperCase());
			}catch(Exception e){
				manufacture = NO_VALUE;
			}
			return manufacture;
		}
		
	}
	
	/**
	 * Returns true only when every stage passes: both router IPs present and well-formed, software
	 * version valid for the template's manufacturer, both SSID readings non-empty, a numeric
	 * channel that is "0" or equals currentChannel, and a numeric firewall value.
	 */
	public static boolean validate(TemplateResponseEntity mTheBest,String currentChannel){
		boolean result = false;
		RouterInfo router_info = CpeUtils.getInfo();
		if(router_info == null) {
			Log.e(Tag, "获取基本信息失败");
		}else{
			Log.d(Tag, "获取路由基本信息成功:"+ router_info.toString());		
			boolean isBasicInfoSuccess = true;
			if(StringUtils.isEmpty(router_info.ipInner) || StringUtils.isEmpty(router_info.ipOuter)){
				isBasicInfoSuccess = false;
			}
			if(!StringUtils.isIp(router_info.ipInner)){
				isBasicInfoSuccess = false;
			}
			if(!StringUtils.isIp(router_info.ipOuter)){
				isBasicInfoSuccess = false;
			}
			if(!Utils.isSoftVersionValid(router_info.softVersion, mTheBest.getManufacture())){
				isBasicInfoSuccess = false;
			}
			
			if(isBasicInfoSuccess){
				Log.d(Tag, "验证基本信息成功");
				String SSid_Cpe = CpeUtils.getSSid();
				Log.d(Tag, "获取到的SSid="+SSid_Cpe);
				String SSid = null;
				SSid = ScanManager.getSsid();
				Log.d(Tag, "调用Android接口获取SSid="+SSid);
				if(StringUtils.isEmpty(SSid) || StringUtils.isEmpty(SSid_Cpe)){
					
				}else{
					// The SSIDs are only compared for logging; differing names still go on to the
					// channel check.
					if(SSid.equals(SSid_Cpe)){
						Log.d(Tag,"SSid 验证成功");
					}
					String channel = CpeUtils.getChannel();
					Log.d(Tag, "获取到的信道信息="+channel);
					if(StringUtils.isDigital(channel)){
						// A channel of "0" is accepted whatever currentChannel is.
						if(channel.equals("0") || channel.equals(currentChannel)){
							Log.d(Tag,"判断信道信息成功");
							String firewall = CpeUtils.getFireWall();
							Log.d(Tag, "获取到的防火墙信息="+firewall);
							if(StringUtils.isDigital(firewall)){
								Log.d(Tag,"判断防火墙信息成功");
								result = true;
							}
						}
					}
				}
			}else{
				Log.e(Tag, "获取基本信息失败");
			}
		}
		return result;
	}
	
	/**
	 * temNo needs at least two characters: its first two pick the manufacturer and its last
	 * character goes to the matcher, so "TP6" gives prefix TP and '6'. Only TP and TD have
	 * matchers here.
	 */
	public static boolean validateNetSpeedControl(String temNo){
		String httpPageContent = CpeUtils.getNetSpeedControlPageContent();
		boolean result;
		if(StringUtils.isEmpty(httpPageContent) || StringUtils.isEmpty(temNo)){
			Log.e(Tag, "获取的网速控制页面为空或者NULL, 模板号为空或者NULL");
			return false;
		}
		result = false;
		char ispChar = temNo.charAt(temNo.length()-1);
		String manufacture = temNo.substring(0, 2);
		Manufacture iManufacture = Manufacture.toManufacture(manufacture);
		FunctionImpl netSpeedControlImpl = new FunctionImpl(httpPageContent, ispChar);
		switch (iManufacture) {
		case TP:
			result = netSpeedControlImpl.matchNetSpeedControl(new NetSpeedControlMatch_TP());
			break;
		case TD:
			result = netSpeedControlImpl.matchNetSpeedControl(new NetSpeedControlMatch_TD());
			break;
		default:
			break;
		}
		return result;
	}
	/**
	 * Parses temNo the same way as validateNetSpeedControl, but only TP templates have a WAN
	 * configuration matcher.
	 */
	public static boolean validateWanConfig(String temNo){
		String httpPageContent = CpeUtils.getWanConfigPageContent();
		boolean result;
		if(StringUtils.isEmpty(httpPageContent) || StringUtils.isEmpty(temNo)){
			Log.e(Tag, "获取的WAN口设置页面为空或者NULL, 模板号为空或者NULL");
			return false;
		}
		result = false;
		char ispChar = temNo.charAt(temNo.length()-1);
		String manufacture = temNo.substring(0, 2);
		Manufacture iManufacture = Manufacture.toManufacture(manufacture);
		FunctionImpl WanConfigImpl = new FunctionImpl(httpPageContent, ispChar);
		switch (iManufacture) {
		case TP:
			result = WanConfigImpl.matchwanConfig(new WanConfigMatch_TP());
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Called by the real-time rate search for each candidate; it runs matchNetSpeedControl with a
	 * rate-display matcher on the rate page, so only TP prefixes can pass.
	 */
	public static boolean validateNetRateInTimeShow(String temNo){
		Logger.d("验证实时速率模板可用性 temNo="+temNo);
		String httpPageContent = CpeUtils.getNetRateInTimeShowPageContent();
		boolean result;
		if(StringUtils.isEmpty(httpPageContent) || StringUtils.isEmpty(temNo)){
			Log.e(Tag, "获取的网速控制页面为空或者NULL, 模板号为空或者NULL");
			return false;
		}
		result = false;
		char ispChar = temNo.charAt(temNo.length()-1);
		String manufacture = temNo.substring(0, 2);
		Manufacture iManufacture = Manufacture.toManufacture(manufacture);
		FunctionImpl NetRateInTimeShowImpl = new FunctionImpl(httpPageContent, ispChar);
		switch (iManufacture) {
		case TP:
			result = NetRateInTimeShowImpl.matchNetSpeedControl(new NetRateInTimeShowMatch_TP());
			break;
		default:
			break;
		}
		return result;
	}
}
