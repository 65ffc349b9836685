package com.evletra.common;

/**
 * Device states and the toast and PIN-strength helpers of the older screens.
 */
public final class Constant {

    public static final String device_OnLine = "online";

    public static final String device_NoSet = "noset";

    public static void showTextToast(String text) {
        HomeNetUtil.showToast(text);
    }

    /**
     * PIN strength: 0 strong (letters, digits and other signs, 8 or more), 1 medium (two of these
     * kinds), 2 weak.
     */
    public static int checkpinlevel(String pin) {
        int kinds = 0;
        if (pin.matches(".*[0-9].*")) {
            kinds++;
        }
        if (pin.matches(".*[a-zA-Z].*")) {
            kinds++;
        }
        if (pin.matches(".*[^0-9a-zA-Z].*")) {
            kinds++;
        }
        if (kinds == 3 && pin.length() >= 8) {
            return 0;
        }
        return kinds >= 2 ? 1 : 2;
    }
}
