/*
 * Builds crash reports for uncaught Java exceptions and for native crashes passed to
 * handleNativeCrash, and stores each report as a zip archive in the crash folder under the log
 * directory. Both paths start from the same buildHeader text (time, app version, device, user and
 * top activity), add their own details, and hand the text to writeCrashLog. For Java exceptions,
 * uncaughtException adds the message and stack frames of the throwable and its direct cause, logs
 * each line as well, writes the report and then ends the process. The shared instance is created
 * lazily by getInstance.
 */
package com.talletia.ucs.media2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Build;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.log.TimeFormats;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.xcap.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  public static final String TAG = CrashHandler.class.getSimpleName();
  /**
   * Created on the first getInstance call and reused after that.
   */
  private static CrashHandler instance;

  public static CrashHandler getInstance()
  {
    if (instance == null)
      instance = new CrashHandler();
    return instance;
  }

  /**
   * Unlike uncaughtException, this does not end the process after writing; the report holds only
   * the header plus one line naming the module and location.
   */
  public static void handleNativeCrash(String module, String location)
  {
    StringBuffer crashInfo = new StringBuffer();
    crashInfo.append(buildHeader());
    crashInfo.append("--- onNativeCrashed which module:" + module + ", where:" + location + ", when:" + DateUtil.geGMT8Date()).append("\n");
    writeCrashLog(crashInfo);
  }

  // Writes the report and a copy of the client log into a temporary folder, zips it, then removes the folder
  private static void writeCrashLog(StringBuffer crashInfo)
  {
    try
    {
      // Each report gets its own working folder named after the current millisecond time, so
      // reports written at different moments do not mix their files.
      String crashDirPath = Logger.LOG_DIR + "crash" + File.separator + System.currentTimeMillis() + File.separator;
      File crashDir = new File(crashDirPath);
      if (!crashDir.exists())
        crashDir.mkdirs();
      String logPath = crashDirPath + TimeFormats.FILE_NAME_FORMAT.format(new Date()) + ".log";
      FileOutputStream logOut = new FileOutputStream(logPath);
      try
      {
        logOut.write(crashInfo.toString().getBytes());
        logOut.flush();
      }
      finally
      {
        logOut.close();
      }
      File clientLog = new File(SdkConfig.appFolder + "/seeyou/" + "IMSClientLog.txt");
      // The client log is copied only when it exists and is non-empty, so a missing log adds
      // nothing to the archive.
      if ((clientLog.exists()) && (clientLog.length() > 0L))
      {
        String clientLogCopyPath = crashDirPath + "IMSClientLog" + TimeFormats.FILE_NAME_FORMAT.format(new Date()) + ".txt";
        SystemUtil.copyFileFromPath(clientLog.getAbsolutePath(), new File(clientLogCopyPath).getAbsolutePath());
      }
      // The zip is created beside the working folder rather than inside it, so the archive is not
      // part of what gets zipped and is kept when the folder is removed.
      String zipPath = Logger.LOG_DIR + "crash" + File.separator + "Crash_" + TimeFormats.FILE_NAME_FORMAT.format(new Date()) + ".zip";
      ZipUtil.zip(crashDir.getAbsolutePath(), new File(zipPath).getAbsolutePath());
      // Only the folder's direct files are deleted, because File.delete removes a directory only
      // when it is already empty.
      File[] crashFiles = crashDir.listFiles();
      int count = crashFiles.length;
      for (int index = 0; index < count; index++)
      {
        File crashFile = crashFiles[index];
        crashFile.delete();
      }
      crashDir.delete();
    }
    catch (Exception e)
    {
      // Any failure while writing is only printed, so crash handling continues to System.exit even
      // when no report was saved.
      e.printStackTrace();
    }
  }

  private static void appendStackTrace(Throwable throwable, StringBuffer crashInfo)
  {
    // Each frame is written as "at class.method(file:line)", prefixed with a timestamp in the
    // report and sent without the prefix to the logger.
    StackTraceElement[] elements = throwable.getStackTrace();
    int count = elements.length;
    for (int index = 0; index < count; index++)
    {
      StackTraceElement element = elements[index];
      StringBuffer line = new StringBuffer();
      line.append("    at ");
      line.append(element.getClassName());
      line.append(".");
      line.append(element.getMethodName());
      line.append("(");
      line.append(element.getFileName());
      line.append(":");
      line.append(element.getLineNumber());
      line.append(")");
      crashInfo.append(timestampPrefix()).append(line.toString()).append("\n");
      Logger.error(TAG, line.toString());
    }
  }

  private static String buildHeader()
  {
    StringBuffer header = new StringBuffer();
    header.append("BeginTime: ").append(TimeFormats.DISPLAY_FORMAT.format(new Date())).append("\n");
    header.append("TerminalType: ").append(SdkConfig.terminalType).append(", VersionName: ").append(SdkConfig.versionName).append(", VersionCode: ").append(SdkConfig.versionCode).append("\n");
    header.append("Manufactory: ").append(Build.MANUFACTURER).append(", Model: ").append(Build.MODEL).append(", SDK: ").append(Build.VERSION.SDK_INT).append("\n");
    // Falls back to SdkConfig.currentUserId when no current user object is set.
    String user = SdkConfig.currentUser == null ? SdkConfig.currentUserId : SdkConfig.currentUser.getUserName();
    StringBuffer userLine = header.append("User: ").append(user).append(", TopActivity: ");
    UCSApplication application = UCSApplication.getInstance();
    String topActivityName = "";
    // Asks for at most one running task; the top activity name stays empty when the list is empty
    // or has no top activity.
    List runningTasks = ((ActivityManager)application.getSystemService("activity")).getRunningTasks(1);
    if ((!runningTasks.isEmpty()) && (((ActivityManager.RunningTaskInfo)runningTasks.get(0)).topActivity != null))
    {
      ComponentName topActivity = ((ActivityManager.RunningTaskInfo)runningTasks.get(0)).topActivity;
      topActivityName = topActivity.getClassName();
    }
    userLine.append(topActivityName).append("\n");
    return header.toString();
  }

  private static String timestampPrefix()
  {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("[").append(TimeFormats.DISPLAY_FORMAT.format(new Date())).append("]");
    return stringBuffer.toString();
  }

  public void uncaughtException(Thread thread, Throwable throwable)
  {

    StringBuffer crashInfo = new StringBuffer();
    crashInfo.append(buildHeader());
    Throwable cause;
    if (throwable != null)
    {
      // A null throwable still produces a report with only the header.
      crashInfo.append(timestampPrefix()).append(throwable.getLocalizedMessage()).append("\n");
      Logger.error(TAG, ""+throwable.getLocalizedMessage());
      appendStackTrace(throwable, crashInfo);
      // Only the direct cause is added; causes nested deeper are not walked.
      cause = throwable.getCause();
      if (cause != null)
      {
    	  Logger.error(TAG, "Caused by: " + cause.toString());
        crashInfo.append(timestampPrefix()).append("Caused by: " + cause.toString()).append("\n");
        appendStackTrace(cause, crashInfo);
      }
    }
    writeCrashLog(crashInfo);
    // The report is written first because the process ends here.
    System.exit(0);
  }
}
