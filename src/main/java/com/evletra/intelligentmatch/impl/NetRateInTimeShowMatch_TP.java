/*
 * Decides whether a fetched router page fits a given version of the real-time rate template by
 * looking for marker strings; versionNo '1' to '6' picks the rule, and any other value gives
 * false.
 */
package com.evletra.intelligentmatch.impl;

import com.evletra.common.Logger;

public class NetRateInTimeShowMatch_TP implements FunctionMatch{
	
	private static String TP1 = "doFocus";
	private static String TP2 = "doPrev";
	private static String TP3_1 = "ICMP Tx";
	private static String TP3_2 = "doFocus";
	private static String TP4_1 = "tmp1 ";
	private static String TP4_2 = "doFocus";
	private static String TP5	= "[error]0";
	private static String TP6_1 = "ICMP Tx";
	private static String TP6_2 = "doFocus";
	/**
	 * Required by versions 1 to 4 and 6, but not by version 5.
	 */
	private static String TPCONSTANT	= "statList";/*每个实时速率固定的字符串*/

	@Override
	public boolean match(String httpPageContent, char versionNo) {
		Logger.d("安装TpLink的规则，匹配TpLink的实时速率模板");
		boolean result = false;
		switch(versionNo){
		case '1':
			// Version 1 needs TP1 but rejects pages that also carry the version 3 or 4 markers;
			// for example, a page with "doFocus" and "statList" matches here, but adding "ICMP Tx"
			// moves it to version 3.
			if(httpPageContent.contains(TP1)){
				if(httpPageContent.contains(TP3_1) || httpPageContent.contains(TP4_1)){
					result = false;
				}else{
					if(httpPageContent.contains(TPCONSTANT)){
						result = true;
					}else{
						result = false;
					}
				}
			}else{
				result = false;
			}
			break;
		case '2':
			// Version 2 needs TP2 and rejects pages that carry the version 1 marker.
			if(httpPageContent.contains(TP2)){
				if(httpPageContent.contains(TP1)){
					result = false;
				}else{
					if(httpPageContent.contains(TPCONSTANT)){
						result = true;
					}else{
						result = false;
					}
				}
			}else{
				result = false;
			}
			break;
		case '3':
			if(!httpPageContent.contains(TP3_1) || !httpPageContent.contains(TP3_2)){
				result = false;
			}else{
				if(httpPageContent.contains(TPCONSTANT)){
					result = true;
				}else{
					result = false;
				}
			}
			break;
		case '4':
			if(!httpPageContent.contains(TP4_1) || !httpPageContent.contains(TP4_2)){
				result = false;
			}else{
				if(httpPageContent.contains(TPCONSTANT)){
					result = true;
				}else{
					result = false;
				}
			}
			break;
		case '5':
			// Version 5 checks only its own marker, so the statList check is skipped.
			if(httpPageContent.contains(TP5)){
				result = true;
			}else{
				result = false;
			}
			break;
		case '6':
			if(!httpPageContent.contains(TP6_1) || !httpPageContent.contains(TP6_2)){
				result = false;
			}else{
				if(httpPageContent.contains(TPCONSTANT)){
					result = true;
				}else{
					result = false;
				}
			}
			break;
		default :
			break;
		}
		return result;
	}

}
