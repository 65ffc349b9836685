/*
 * Tests page text against one of six markers picked by the type character and returns true when
 * the marker substring is present. Only rule '5' needs two substrings at once, and unknown
 * characters give false.
 */
package com.evletra.intelligentmatch.matcher;

import android.util.Log;

/**
 * TpLink网速控制模板匹配规则。
 */
public final class TpLinkNetSpeedRuleMatcher implements RuleMatcher {

	/**
	 * 日志TAG
	 */
	private final String TAG = "NetSpeedControlMatch_TP";

	// TpLink的规则
	// 1.QoSCfgSOHOPara
	// 2.QoSRuleListRpm.htm?
	// 3.doPrev()
	// 4.up_bandWidth.value = QoSCfgPara[2]
	// 5.doPage(prePage)和down_bandWidth.value = QoSCfgPara[2]
	// 6.TCRuleNumberOfEntries

	private static String canshu1 = "QoSCfgSOHOPara";
	private static String canshu2 = "QoSRuleListRpm.htm?";
	private static String canshu3 = "doPrev()";

	/**
	 * Markers '4' and '5' must match exactly, including the spaces around "=", so
	 * "up_bandWidth.value=QoSCfgPara[2]" without spaces does not satisfy rule '4'.
	 */
	private static String canshu4 = "up_bandWidth.value = QoSCfgPara[2]";
	private static String canshu5_2 = "doPage(prePage)";
	private static String canshu5_3 = "down_bandWidth.value = QoSCfgPara[2]";
	/**
	 * This constant is the marker for rule '6'.
	 */
	private static String canshu2_test = "TCRuleNumberOfEntries";

	public TpLinkNetSpeedRuleMatcher() {
	}

	@Override
	public boolean matches(String str, char type) {
		boolean isValid = false;
		Log.d(TAG, "安装TpLink的规则，匹配TpLink的网速控制模板");
		switch (type) {
			case '1':
				// QoSCfgSOHOPara;
				isValid = str.contains(canshu1);
				break;

			case '2':
				// QoSRuleListRpm.htm?
				isValid = str.contains(canshu2);
				break;

			case '3':
				// doPrev()
				isValid = str.contains(canshu3);
				break;

			case '4':
				// up_bandWidth.value = QoSCfgPara[2]
				isValid = str.contains(canshu4);
				break;

			case '5':
				// down_bandWidth.value = QoSCfgPara[2]
				isValid = str.contains(canshu5_3)
						&& str.contains(canshu5_2);
				break;

			case '6':
				// TCRuleNumberOfEntries
				isValid = str.contains(canshu2_test);
				break;

			default:
				isValid = false;
				break;
		}
		return isValid;
	}

}
