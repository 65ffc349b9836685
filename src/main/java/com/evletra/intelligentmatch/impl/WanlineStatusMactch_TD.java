/*
 * Picks the WAN line-status template version from marker strings in a page; other versions give
 * false.
 */
package com.evletra.intelligentmatch.impl;

import android.util.Log;

public class WanlineStatusMactch_TD implements FunctionMatch {
	private static String TD2_WAVLINE_STATUS	= "con_stat";
	private static String TD3_WAVLINE_STATUS	= "transmitter";
	private final String Tag = "WanlineStatusMactch_TD";
	@Override
	public boolean match(String httpPageContent, char versionNo) {
		Log.d(Tag, "安装TpLink的规则，匹配TpLink的WAN口设置模板");
		boolean result = false;
		switch(versionNo){
		case '1':
			// Version 1 is the fallback for pages with neither marker; a page with both matches
			// versions 2 and 3 but not 1.
			if(httpPageContent.contains(TD2_WAVLINE_STATUS) || httpPageContent.contains(TD3_WAVLINE_STATUS)){
				result = false;
			}else{
				result = true;
			}
			break;
		case '2':
			if(httpPageContent.contains(TD3_WAVLINE_STATUS)){
				result = true;
			}else{
				result = false;
			}
			break;
		case '3':
			if(httpPageContent.contains(TD2_WAVLINE_STATUS)){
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
