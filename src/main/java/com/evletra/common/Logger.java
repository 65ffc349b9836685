package com.evletra.common;

import android.util.Log;

/**
 * Log lines of the home-network part, all under one tag.
 */
public final class Logger {

    private static final String TAG = "homenet";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
