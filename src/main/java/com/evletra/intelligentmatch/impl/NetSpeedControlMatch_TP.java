/*
 * Checks a fetched page against the speed-control template version chosen by versionNo; each
 * version is keyed to one marker string except version 5, which needs two, and versions outside
 * '1' to '6' return false.
 */
package com.evletra.intelligentmatch.impl;

import android.util.Log;

public class NetSpeedControlMatch_TP implements FunctionMatch {
	
	private static String TP1_NET_SPEED_CONTROL	= "QoSCfgSOHOPara";
	private static String TP2_NET_SPEED_CONTROL	= "QoSRuleListRpm.htm?";
	private static String TP3_NET_SPEED_CONTROL	= "doPrev()";
	private static String TP4_NET_SPEED_CONTROL	= "up_bandWidth.value = QoSCfgPara[2]";
	private static String TP5_NET_SPEED_CONTROL_1	= "doPage(prePage)";
	private static String TP5_NET_SPEED_CONTROL_2	= "down_bandWidth.value = QoSCfgPara[2]";
	private static String TP6_NET_SPEED_CONTROL	= "TCRuleNumberOfEntries";
	private final String Tag = "NetSpeedControlMatch_TP";

	@Override
	public boolean match(String httpPageContent, char versionNo) {
		Log.d(Tag, "安装TpLink的规则，匹配TpLink的网速控制模板");
		boolean result = false;
		switch(versionNo){
		// The checks are independent, so one page can satisfy several versions; the version passed
		// in decides which rule applies.
		case '1':
			if(httpPageContent.contains(TP1_NET_SPEED_CONTROL)){
				result = true;
			}else{
				result = false;
			}
			break;
		case '2':
			if(httpPageContent.contains(TP2_NET_SPEED_CONTROL)){
				result = true;
			}else{
				result = false;
			}
			break;
		case '3':
			if(httpPageContent.contains(TP3_NET_SPEED_CONTROL)){
				result = true;
			}else{
				result = false;
			}
			break;
		case '4':
			if(httpPageContent.contains(TP4_NET_SPEED_CONTROL)){
				result = true;
			}else{
				result = false;
			}
			break;
		case '5':
			// Both strings must appear, so a page with only doPage(prePage) is not version 5.
			if(httpPageContent.contains(TP5_NET_SPEED_CONTROL_1) && httpPageContent.contains(TP5_NET_SPEED_CONTROL_2)){
				result = true;
			}else{
				result = false;
			}
			break;
		case '6':
			if(httpPageContent.contains(TP6_NET_SPEED_CONTROL)){
				result = true;
			}else{
				result = false;
			}
			break;
		default:
			break;
		}
		return result;
	}

}
