/*
 * Checks a page's text for a marker chosen by the type character and returns whether it is
 * present; any other character yields false.
 */
package com.evletra.intelligentmatch.matcher;

import android.util.Log;

/**
 * TenDa网速控制模板匹配规则。
 */
public final class TenDaNetSpeedRuleMatcher implements RuleMatcher {

	/**
	 * 日志TAG
	 */
	private final String TAG = "NetSpeedControlMatch_TD";

	// TenDa的规则
	// 1.eval(code)
	// 2.bandwith_box
	// 3.spdlimit

	private static String canshu1 = "eval(code)";
	private static String canshu2 = "bandwith_box";
	private static String canshu3 = "spdlimit";

	@Override
	public boolean matches(String str, char type) {
		boolean isValid = false;
		Log
				.d(TAG, "安装TenDa的规则，匹配TpLink的网速控制模板");
		// A null str throws NullPointerException for '1' to '3', while other characters return
		// false without reading it.
		switch (type) {
		case '1':
			isValid = str.contains(canshu1); // eval(code)
			break;

		case '2':
			isValid = str.contains(canshu2);
			// 没有break，继续执行case '3'，结果由spdlimit决定

		case '3':
			isValid = str.contains(canshu3); // spdlimit;
			break;

		default:
			isValid = false;
		}
		return isValid;
	}

}
