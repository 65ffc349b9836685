package com.talletia.ucs.util.log;

import android.util.Log;

import com.talletia.ucs.log.Logger;

/**
 * 通话模块日志: the same levels and output as Logger.
 */
public class SdkLog {
    private SdkLog() {
    }

    public static int debug(String tag, String msg) {
        return Logger.println(Log.DEBUG, tag, msg);
    }

    public static int info(String tag, String msg) {
        return Logger.println(Log.INFO, tag, msg);
    }

    public static int warn(String tag, String msg) {
        return Logger.println(Log.WARN, tag, msg);
    }
}
