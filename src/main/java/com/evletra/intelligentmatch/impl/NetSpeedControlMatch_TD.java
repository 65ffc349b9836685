/*
 * Tells whether a page fits a speed-control template version by looking for a single marker
 * string; unknown versions give false.
 */
package com.evletra.intelligentmatch.impl;

import android.util.Log;

public class NetSpeedControlMatch_TD implements FunctionMatch {
	private static String TD1_NET_SPEED_CONTROL	= "eval(code)";
	private static String TD2_NET_SPEED_CONTROL	= "bandwith_box";
	private static String TD3_NET_SPEED_CONTROL	= "spdlimit";
	private final String Tag = "NetSpeedControlMatch_TD";
	@Override
	public boolean match(String httpPageContent, char versionNo) {
		Log.d(Tag, "安装TenDa的规则，匹配TpLink的网速控制模板");
		boolean result = false;
		switch(versionNo){
		case '1':
			if(httpPageContent.contains(TD1_NET_SPEED_CONTROL)){
				result = true;
			}else{
				result = false;
			}
			break;
		case '2':
		// Versions 2 and 3 share the same spdlimit check, so any page that matches one matches the
		// other.
		case '3':
			if(httpPageContent.contains(TD3_NET_SPEED_CONTROL)){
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
