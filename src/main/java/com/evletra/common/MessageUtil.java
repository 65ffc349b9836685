package com.evletra.common;

/**
 * Short message to the user.
 */
public final class MessageUtil {

    public static void show(String text) {
        HomeNetUtil.showToast(text);
    }
}
