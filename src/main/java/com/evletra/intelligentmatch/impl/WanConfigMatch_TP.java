/*
 * Matches a page to WAN-setup template version 1 or 2 by whether it contains doSubmit.
 */
package com.evletra.intelligentmatch.impl;

import android.util.Log;

public class WanConfigMatch_TP implements FunctionMatch {
	
	private static String TP2_WAV_CONFIG	= "doSubmit";
	private final String Tag = "WanConfigMatch_TP";

	@Override
	public boolean match(String httpPageContent, char versionNo) {
		Log.d(Tag, "安装TpLink的规则，匹配TpLink的WAN口设置模板");
		boolean result = false;
		switch(versionNo){
		case '1':
			// Versions 1 and 2 test the same string with opposite outcomes, so any page matches
			// exactly one of them.
			if(httpPageContent.contains(TP2_WAV_CONFIG)){
				result = false;
			}else{
				result = true;
			}
			break;
		case '2':
			if(httpPageContent.contains(TP2_WAV_CONFIG)){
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
