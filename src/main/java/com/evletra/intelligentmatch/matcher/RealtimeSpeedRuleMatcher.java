/*
 * Decides whether a page's text satisfies one of six numbered content rules, chosen by the type
 * character. Each rule is a combination of substring presence and absence checks on the shared
 * static marker strings.
 */
package com.evletra.intelligentmatch.matcher;

import com.evletra.common.Logger;

/**
 * TpLink实时速率模板匹配规则。
 */
public final class RealtimeSpeedRuleMatcher implements RuleMatcher {

	// 以下是TpLink的实时速率的智能匹配规则：
	// 1.包含doFocus和statList，不包含ICMP Tx和tmp1 ；
	// 2.包含doPrev和statList，不包含doFocus；
	// 3.包含ICMP Tx、doFocus和statList；
	// 4.包含tmp1 、doFocus和statList；
	// 5.包含[error]0；
	// 6.包含ICMP Tx、doFocus和statList。

	private static String canshu1 = "doFocus";

	/**
	 * The text "doFocus" is held in four constants (canshu1, canshu4, canshu6, canshu9), so
	 * changing that marker means updating every rule that uses any of them.
	 */
	private static String canshu2 = "doPrev";

	private static String canshu3 = "ICMP Tx";

	private static String canshu4 = "doFocus";

	private static String canshu5 = "tmp1 ";

	private static String canshu6 = "doFocus";

	private static String canshu7 = "[error]0";

	private static String canshu8 = "ICMP Tx";

	private static String canshu9 = "doFocus";

	/**
	 * "statList" is required by every rule except '5'.
	 */
	private static String canshu10 = "statList";

	public RealtimeSpeedRuleMatcher() {
	}

	@Override
	public boolean matches(String str, char type) {
		boolean isValid = false;
		Logger
				.debug("安装TpLink的规则，匹配TpLink的实时速率模板");
		// Characters other than '1' to '6' fall to default and give false; a null str throws
		// NullPointerException for '1' to '6', because contains is called on it.
		switch (type) {
			case '1':
				// Example: text holding "doFocus" and "statList" but no "ICMP Tx" matches '1';
				// adding "ICMP Tx" moves it to '3' and '6' instead. The marker "tmp1 " includes
				// its trailing space.
				isValid = ((str.contains(canshu1)) && (!(str
						.contains(canshu3)))
						&& (!(str.contains(canshu5))) && (str.contains(canshu10)));
				// 包含doFocus，不包含ICMP Tx和tmp1
				break;

			case '2':
				// Rule '2' rejects any text containing doFocus, so it never matches the same input
				// as '1', '3', '4' or '6'.
				isValid = ((str.contains(canshu2)) && (!(str
						.contains(canshu1)))) && (str.contains(canshu10));
				// 如果有doPrev，则不带有doFocus；
				break;

			case '3':
				isValid = ((str.contains(canshu3)) && (str
						.contains(canshu4))) && (str.contains(canshu10));
				// 包含ICMP Tx
				break;

			case '4':
				isValid = ((str.contains(canshu5)) && (str
						.contains(canshu6))) && (str.contains(canshu10));
				// 包含tmp1 和doFocus
				break;

			case '5':
				// Rule '5' checks only "[error]0" and ignores statList.
				isValid = str.contains(canshu7);
				break;

			case '6':
				isValid = ((str.contains(canshu8)) && (str
						.contains(canshu9))) && (str.contains(canshu10));
				break;

			default:
				isValid = false;
		}
		return isValid;
	}

}
