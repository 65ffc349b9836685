/*
 * Tells two WAN setting page variants apart by whether the text contains "doSubmit": rule '1'
 * requires it to be absent, rule '2' requires it to be present.
 */
package com.evletra.intelligentmatch.matcher;

import android.util.Log;

/**
 * TpLink WAN口设置模板匹配规则。
 */
public final class TpLinkWanConfigRuleMatcher implements RuleMatcher {
	/**
	 * 日志TAG
	 */
	private final String TAG = "WanConfigMatch_TP";

	/**
	 * TpLink的规则
	 * <ul>
	 * <li>1.不包含doSubmit；</li>
	 * <li>2.包含doSubmit。</li>
	 * </ul>
	 */
	private static String canshu1 = "doSubmit";
	
	public TpLinkWanConfigRuleMatcher() {
	}

	@Override
	public boolean matches(String str, char type) {
		boolean isValid = false;
		Log
				.d(TAG, "安装TpLink的规则，匹配TpLink的WAN口设置模板");

		// For any non-null text exactly one of '1' and '2' returns true; other type characters
		// return false.
		switch (type) {
		case '1':
			// doSubmit;
			isValid = !(str.contains(canshu1));
			break;

		case '2':
			// doSubmit;
			isValid = str.contains(canshu1);
			break;

		default:
			isValid = false;
			break;
		}
		return isValid;
	}

}
