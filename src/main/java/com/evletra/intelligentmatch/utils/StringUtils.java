package com.evletra.intelligentmatch.utils;

/**
 * Text checks of the template matching: empty text, dotted IPv4 addresses and plain digits.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** Four dot-separated numbers of 0 to 255, e.g. "192.168.1.1". */
	public static boolean isIp(String str) {
		if (isEmpty(str) || !str.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
			return false;
		}
		for (String part : str.split("\\.")) {
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/** One or more decimal digits and nothing else. */
	public static boolean isDigital(String str) {
		return !isEmpty(str) && str.matches("\\d+");
	}
}
