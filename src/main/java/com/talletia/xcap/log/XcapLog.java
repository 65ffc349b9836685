package com.talletia.xcap.log;

import android.util.Log;

import com.talletia.ucs.log.Logger;

/**
 * XCAP模块日志: the same levels and output as Logger.
 */
public class XcapLog {
    private XcapLog() {
    }

    public static int d(String tag, String msg) {
        return Logger.println(Log.DEBUG, tag, msg);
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
}
