package com.talletia.ucs.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.ucs.StoragePaths;
import com.talletia.ucs.util.log.LogWriter;

public class Logger {
    public static final String TAG = Logger.class.getSimpleName();
    /**
     * Resolved once when the class loads, from the external storage path at that moment.
     */
    public static final String LOG_DIR = Environment.getExternalStorageDirectory().getPath() + "/seeyou/"
            + StoragePaths.logDir;

    private Logger() {
    }

    private static synchronized void flush() {
        LogWriter.getInstance().open();
    }

    /**
     * Returns 0 when the tag or message is empty or the priority is below the level; otherwise it
     * returns the logcat result. The file copy is extra and does not change the return value.
     * depth is the number of call levels between the caller and the public wrapper of this class.
     */
    private static int printLog(int priority, String tag, String msg, int depth) {
        int rv = 0;
        if ((TextUtils.isEmpty(msg)) || (TextUtils.isEmpty(tag))) {
            rv = 0;
        } else if (!isLoggable(priority)) {
            rv = 0;
        } else {
            rv = Log.println(priority, tag, msg);


            if (!Environment.getExternalStorageState().equals("mounted")) {
                Log.w(TAG, "SD Card is unavailable.");
            } else {
                // The writer is opened lazily, and each call retries while it stays unavailable.
                if (!LogWriter.getInstance().isAvailable()) {
                    flush();
                }
                if ((LogWriter.getInstance().isAvailable()) && (isLoggable(priority))) {
                    long tid = Thread.currentThread().getId();
                    // Index 4 assumes printLog is reached through exactly one public wrapper; the
                    // other loggers (UcsLog, SdkLog, XcapLog) add their own level as depth. A
                    // shorter stack (a call straight from a thread's run) names its last frame.
                    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                    String methodName = stack[Math.min(4 + depth, stack.length - 1)].getMethodName();
                    String str1 = null;
                    // Unknown priorities are labelled "Deb".
                    switch (priority) {
                        case Log.VERBOSE:
                            str1 = "Ver";
                            break;
                        case Log.DEBUG:
                            str1 = "Deb";
                            break;
                        case Log.INFO:
                            str1 = "Inf";
                            break;
                        case Log.WARN:
                            str1 = "War";
                            break;
                        case Log.ERROR:
                            str1 = "Err";
                            break;
                        default:
                            str1 = "Deb";
                    }
                    LogWriter.getInstance().write(str1, tag, msg, tid, methodName);
                }
            }  // end else
        }
        return rv;
    }  // end method printLog

    /**
     * Below this level, messages reach neither logcat nor the file.
     */
    private static boolean isLoggable(int priority) {
        return priority >= LogWriter.logLevel;
    }

    public static int debug(String tag, String msg) {
        return printLog(Log.DEBUG, tag, msg, 0);
    }

    public static int info(String tag, String msg) {
        return printLog(Log.INFO, tag, msg, 0);
    }

    public static int warn(String tag, String msg) {
        return printLog(Log.WARN, tag, msg, 0);
    }

    public static int error(String tag, String msg) {
        return printLog(Log.ERROR, tag, msg, 0);
    }

    public static int warn(String tag, String msg, Throwable tr) {
        // The stack trace follows a tab, so a throwable alone still gives a non-empty message.
        return printLog(Log.WARN, tag, msg + '\t' + Log.getStackTraceString(tr), 0);
    }

    public static int error(String tag, String msg, Throwable tr) {
        return printLog(Log.ERROR, tag, msg + '\t' + Log.getStackTraceString(tr), 0);
    }

    public static int d(String tag, String msg) {
        return printLog(Log.DEBUG, tag, msg, 0);
    }

    /**
     * Entry for the loggers of the other packages (UcsLog, SdkLog, XcapLog), each of which is one
     * more call level between its caller and printLog.
     */
    public static int println(int priority, String tag, String msg) {
        return printLog(priority, tag, msg, 1);
    }
}
