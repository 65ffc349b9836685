package com.evletra.intelligentmatch.template;

import java.util.regex.Pattern;

public final class StringUtils {

    private static final Pattern IP_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True for a dotted IPv4 address such as "192.168.1.1".
     */
    public static boolean isValidIp(String str) {
        return !isEmpty(str) && IP_PATTERN.matcher(str).matches();
    }
}
