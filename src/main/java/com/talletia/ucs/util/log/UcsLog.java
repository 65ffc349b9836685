package com.talletia.ucs.util.log;

import android.util.Log;

import com.talletia.ucs.log.Logger;

/**
 * 日志打印: the short names of the older SDK. Every call goes through Logger, so the level, the
 * logcat output and the log file are the same for both.
 */
public class UcsLog {
    /**
     * The one log folder, the same as Logger's.
     */
    public static final String LOG_DIR = Logger.LOG_DIR;

    private UcsLog() {
    }

    public static int d(String tag, String msg) {
        return Logger.println(Log.DEBUG, tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return Logger.println(Log.DEBUG, tag, msg + '\t' + Log.getStackTraceString(tr));
    }

    public static int i(String tag, String msg) {
        return Logger.println(Log.INFO, tag, msg);
    }

    public static int w(String tag, String msg) {
        return Logger.println(Log.WARN, tag, msg);
    }

    public static int e(String tag, String msg) {
        return Logger.println(Log.ERROR, tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Logger.println(Log.ERROR, tag, msg + '\t' + Log.getStackTraceString(tr));
    }
}
