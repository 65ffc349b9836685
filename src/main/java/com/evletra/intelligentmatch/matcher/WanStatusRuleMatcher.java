/*
 * Classifies a WAN link status page by two markers: rule '1' holds when neither con_stat nor
 * transmitter appears, '2' when transmitter does, and '3' when con_stat does.
 */
package com.evletra.intelligentmatch.matcher;

import android.util.Log;

/**
 * WAN口物理连接状态的匹配规则。
 */
public final class WanStatusRuleMatcher implements RuleMatcher {

	/**
	 * 日志TAG
	 */
	private final String TAG = "WanlineStatusMactch_TD";

	// 规则
	// 1.既不包含con_stat，也不包含transmitter
	// 2.包含transmitter
	// 3.包含con_stat
	private static String canshu1_test = "con_stat";
	private static String canshu2_test = "transmitter";

	public WanStatusRuleMatcher() {
	}

	@Override
	public boolean matches(String str, char type) {
		boolean isValid = false;
		Log
				.d(TAG, "安装TpLink的规则，匹配TpLink的WAN口设置模板");
		switch (type) {
		case '1':
			// Rules '2' and '3' can both hold for text containing both markers, while '1' excludes
			// both; unknown characters give false.
			isValid = !(str.contains(canshu1_test))
					&& !(str.contains(canshu2_test));
			break;

		case '2':
			isValid = str.contains(canshu2_test);
			break;

		case '3':
			isValid = str.contains(canshu1_test);
			break;

		default:
			isValid = false;
			break;
		}
		return isValid;
	}

}
