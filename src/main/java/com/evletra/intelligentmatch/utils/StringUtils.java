package com.evletra.intelligentmatch.utils;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern IP_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    private static final Pattern DIGITAL_PATTERN = Pattern.compile("\\d+");

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for a dotted IPv4 address such as "192.168.1.1".
     */
    public static boolean isIp(String str) {
        return !isEmpty(str) && IP_PATTERN.matcher(str).matches();
    }

    /**
     * True for a string of digits only.
     */
    public static boolean isDigital(String str) {
        return !isEmpty(str) && DIGITAL_PATTERN.matcher(str).matches();
    }
}
