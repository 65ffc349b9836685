/*
 * Builds crash reports and writes them to disk. A report starts with a header (time, app version,
 * device, current user, top activity). For an uncaught exception it adds the message and stack
 * trace; for a native module failure it adds the module and place. The text goes into a new folder
 * named by the current millisecond, together with a copy of the IMS client log if that log is
 * non-empty. The folder is then zipped into the crash directory and deleted. uncaughtException
 * ends the process after saving, while dealIMSClientException only saves.
 */
package com.talletia.ucs.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.ZipUtil;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.util.log.LogWriter;
import com.talletia.ucs.util.log.UcsLog;
import com.talletia.xcap.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

/**
 * 应用程序崩溃记录
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = CrashHandler.class.getSimpleName();
    private static CrashHandler instance = null;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }

        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is built and written before exit, so it reaches disk first. The throwable is
        // not rethrown, and the process ends with status 0.
        saveCrashLog(handleException(ex));
        System.exit(0);
    }

    /**
     * Each line after the header starts with a bracketed time. Only one level of cause is written;
     * a cause's own cause and its frames are left out. Each line is also sent to UcsLog.
     */
    private StringBuffer handleException(final Throwable ex) {
        StringBuffer sb = new StringBuffer();
        sb.append(softInfo());

        // With a null throwable the report is just the header.
        if (ex != null) {
            sb.append(logInfo()).append(ex.getLocalizedMessage()).append("\n");
            UcsLog.e(TAG, "" + ex.getLocalizedMessage());

            logStack(ex, sb);

            if (ex.getCause() != null) {
                UcsLog.e(TAG, "Caused by: " + ex.getCause().toString());
                sb.append(logInfo()).append("Caused by: " + ex.getCause().toString()).append("\n");
                logStack(ex.getCause(), sb);
            }
        }

        return sb;
    }

    /**
     * Native-side failures produce a header plus one line naming module, place and time. No stack
     * is written, and the process keeps running.
     */
    public void dealIMSClientException(String module, String where) {
        saveCrashLog(handleIMSClientException(module, where));
    }

    private StringBuffer handleIMSClientException(String module, String where) {
        StringBuffer sb = new StringBuffer();
        sb.append(softInfo());
        sb.append("--- onNativeCrashed which module:" + module + ", where:" + where + ", when:"
                + DateUtil.geGMT8Date()).append("\n");
        return sb;
    }

    /**
     * Each frame is written as "at Class.method(File:line)". A frame with no file name appears as
     * "null", because StringBuffer appends "null" for a null String.
     */
    public void logStack(Throwable ex, StringBuffer sb) {
        StackTraceElement[] tempStackArray = ex.getStackTrace();
        int count = tempStackArray.length;
        for (int i = 0; i < count; i++) {
            StackTraceElement ste = tempStackArray[i];
            StringBuffer temp = new StringBuffer();
            temp.append("    at ");
            temp.append(ste.getClassName());
            temp.append(".");
            temp.append(ste.getMethodName());
            temp.append("(");
            temp.append(ste.getFileName());
            temp.append(":");
            temp.append(ste.getLineNumber());
            temp.append(")");
            sb.append(logInfo()).append(temp.toString()).append("\n");
            UcsLog.e(TAG, temp.toString());
        }
    }

    private String softInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("BeginTime: ").append(LogWriter.TIME_FORMAT.format(new Date())).append("\n");
        sb.append("TerminalType: ").append(Cache.TERMINAL_TYPE).append(", VersionName: ")
            .append(Cache.versionName).append(", VersionCode: ").append(Cache.versionCode).append("\n");
        sb.append("Manufactory: ").append(Build.MANUFACTURER).append(", Model: ").append(Build.MODEL)
            .append(", SDK: ").append(Build.VERSION.SDK_INT).append("\n");
        // Falls back to the login id when no user object is cached yet.
        String userId = (Cache.currentUser == null) ? Cache.loginId : Cache.currentUser.getUserId();
        sb.append("User: ").append(userId).append(", TopActivity: ").append(topActivity())
            .append("\n");

        return sb.toString();
    }

    /**
     * 日志信息
     */
    private String logInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(LogWriter.TIME_FORMAT.format(new Date())).append("]");

        return sb.toString();
    }

    /* 获取当前在最前面的Activity的类名 */
    private String topActivity() {
        ActivityManager am = (ActivityManager) UCSApplication.getInstance().getSystemService(
            Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the front one. Newer Android releases may limit this call to
        // the app's own tasks.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            ComponentName cmp = taskInfo.get(0).topActivity;
            if (cmp != null) {
                return cmp.getClassName();
            }
        }

        // Empty when no task is returned or the task has no top activity.
        return "";
    }

    private void saveCrashLog(StringBuffer sb) {
        try {
            // A new folder per report, named by System.currentTimeMillis, keeps two reports from
            // writing into the same folder.
            String fileName = UcsLog.LOG_DIR + "crash" + File.separator + System.currentTimeMillis()
                    + File.separator;
            File file = new File(fileName);
            if (!file.exists()) {
                file.mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(fileName
                    + LogWriter.FILE_FORMAT.format(new Date()) + ".log");
            try {
                fos.write(sb.toString().getBytes());
                fos.flush();
            } finally {
                fos.close();
            }

            // IMS层日志拷贝到指定文件
            File clientLog = new File(Cache.RESOURCE_PATH + "/seeyou/" + "IMSClientLog.txt");
            // The copy is made only for an existing, non-empty log, so empty logs are not
            // archived.
            if (clientLog.exists() && clientLog.length() > 0) {
                File toFile = new File(fileName + "IMSClientLog"
                        + LogWriter.FILE_FORMAT.format(new Date()) + ".txt");
                Utils.copyFileToFile(clientLog.getAbsolutePath(), toFile.getAbsolutePath());
            }

            // The zip goes into the parent crash folder and not into the per-report folder. That
            // way, deleting the folder's files afterwards keeps the archive.
            File zipFile = new File(UcsLog.LOG_DIR + "crash" + File.separator + "Crash_"
                    + LogWriter.FILE_FORMAT.format(new Date()) + ".zip");
            ZipUtil.zip(file.getAbsolutePath(), zipFile.getAbsolutePath());

            // Deletes only the files directly inside the folder. File.delete on the folder works
            // only once it is empty. A null listing throws inside the try and ends up in the
            // catch.
            File[] tempFileList = file.listFiles();
            for (File tempFile : tempFileList) {
                tempFile.delete();
            }
            file.delete();
        } catch (Exception e) {
            // Failures while writing are only printed, so uncaughtException still reaches
            // System.exit.
            e.printStackTrace();
        }
    }
}
