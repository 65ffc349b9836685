/*
 * Drives the client self-update: it downloads an APK into the cache resource directory with
 * HttpDownload, shows progress in a status-bar notification, and retries after failures.
 * download() builds a fresh UpdateDownloadListener wired to myHandler, starts the HttpDownload and
 * posts the first notification. The listener then sends codes 5, 6 and 7 to myHandler, which
 * updates the progress, offers the install intent, or schedules retryDownload() on retryTimer.
 * retryDownload() rebuilds the request from the URL and sizes saved in UCSApplication settings.
 * The static fields updator, downloader, isUpdating and the retry count are shared by all these
 * paths, so updator must be assigned before download() or retryDownload() runs.
 */
package com.talletia.ucs.sdk.manager.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.obvivio.tv.R;
import com.talletia.modp.util.download.HttpDownload;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.manager.update.http.UpdateConstant;
import com.talletia.ucs.sdk.manager.update.http.UpdateDownloadListener;
import com.talletia.ucs.sdk.manager.update.http.UpdateResult;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.log.UcsLog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 客户端升级
 */
public class Updator
{
    private static final String TAG = Updator.class.getSimpleName();

    /**
     * Shared instance used by the static methods; download() and retryDownload() dereference it
     * without a check.
     */
    public static Updator updator;

    /**
     * Replaced on every download() call; myHandler stops it when a failure message arrives.
     */
    public static HttpDownload downloader;

    private Context mContext;

    /**
     * retryDownload reads only the server version from here; the URL and sizes come from persisted
     * settings instead.
     */
    public UpdateResult result;

    /**
     * Recreated by initDownloadListener for each download, so its starting size matches the resume
     * offset.
     */
    public UpdateDownloadListener downloadListener;

    /**
     * 当前是否正在更新中
     */
    public static boolean isUpdating = false;

    // 当前控制通知栏的NotificationManager
    private NotificationManager updateNotificationManager = null;

    private NotificationCompat.Builder notifyBuilder = null;

    private PendingIntent updatePendingIntent = null;

    /**
     * Remaining automatic retries, shared across instances; each failure uses one, and nothing in
     * this class resets it.
     */
    public static int updateDownloadRetryCount = 3;

    /**
     * Single timer thread that runs retryDownload after a delay, off the handler's thread.
     */
    private Timer retryTimer = new Timer();

    private TimerTask retryTimerTask = null;

    /**
     * The no-argument Handler binds to the thread that constructs this Updator, so notification
     * updates run there.
     */
    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 下载中
                case 5:
                    // 通知栏的显示
                    if (notifyBuilder != null)
                    {
                        notifyBuilder.setContentTitle(mContext.getString(R.string.update_downloading));
                        // arg1 carries the percent computed by the listener; for example, 42 is
                        // shown as "42%".
                        notifyBuilder.setContentText(msg.arg1 + "%");
                        notifyBuilder.setContentIntent(updatePendingIntent);
                        // Reusing id 0 replaces the existing notification instead of stacking new
                        // ones.
                        updateNotificationManager.notify(0, notifyBuilder.getNotification());
                    }
                    break;

                // 下载成功
                case 6:
                    UcsLog.d(TAG, "download success");
                    isUpdating = false;

                    // 通知栏的显示
                    if (notifyBuilder != null)
                    {
                        notifyBuilder.setContentText(mContext.getString(R.string.update_download_success));

                        // Must match the file path given to HttpDownload.init in download(), or
                        // the installer would open a different file.
                        Uri uri = Uri.fromFile(new File(Cache.RESOURCE_PATH + "/OCClient.apk"));
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");

                        // Tapping the finished notification now launches the package installer on
                        // the downloaded APK.
                        updatePendingIntent =
                                PendingIntent.getActivity(mContext, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        notifyBuilder.setContentIntent(updatePendingIntent);

                        Notification notification = notifyBuilder.getNotification();
                        // AUTO_CANCEL replaces the NO_CLEAR flag set at start, so the entry can be
                        // dismissed and goes away when tapped.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notification.defaults = Notification.DEFAULT_SOUND;
                        updateNotificationManager.notify(0, notification);
                    }
                    break;

                // 下载失败
                case 7:
                    UcsLog.d(TAG, "download fail");
                    // Stops the failed transfer before a retry creates a new downloader.
                    downloader.stop();
                    if (updateDownloadRetryCount > 0)
                    {
                        UcsLog.d(TAG, "download retry");
                        // Example: starting at 3, failures one to three each schedule a retry
                        // (3→2→1→0), and the fourth failure takes the else branch.
                        updateDownloadRetryCount--;
                        retryTimerTask = new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                retryDownload();
                                retryTimerTask = null;
                            }
                        };
                        // Delay is 5000 ms, and the retry runs on the timer thread.
                        retryTimer.schedule(retryTimerTask, 5000);
                    }
                    else
                    {
                        UcsLog.d(TAG, "download error, stop it");
                        isUpdating = false;
                        // Retries are exhausted: the user sees a toast and the progress
                        // notification is removed.
                        Utils.showToast(mContext.getString(R.string.update_error));

                        // 取消通知栏
                        cancelNotification();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 构造函数
     */
    public Updator()
    {
        // Uses the application context, so the instance is not tied to an activity's lifetime.
        mContext = UCSApplication.getInstance();
        result = new UpdateResult();
    }

    /**
     * 断点重试
     **/
    public static void retryDownload()
    {
        // An empty saved URL means there is nothing to resume, so updating ends.
        String url = UCSApplication.getInstance().getValueByName(UpdateConstant.DOWNLOAD_URL, "");
        if (url.length() == 0)
        {
            stopUpdating();
            return;
        }
        String strFilesize = UCSApplication.getInstance().getValueByName(UpdateConstant.REMOTE_SIZE, "0");
        String strDownloadedSize = UCSApplication.getInstance().getValueByName(UpdateConstant.DOWNLOADED_SIZE, "0");

        // "0" is the default when no size was saved; without a known total, no resume is
        // attempted.
        if (!strFilesize.equals("0"))
        {
            try
            {
                // Parses both values first only to check them, so a non-numeric value ends
                // updating instead of throwing.
                Long.valueOf(strFilesize);
                Long.valueOf(strDownloadedSize);
            }
            catch (NumberFormatException e)
            {
                UcsLog.e(TAG, e.toString());
                stopUpdating();
                return;
            }

            long filesize = Long.valueOf(strFilesize);
            long downloadedSize = Long.valueOf(strDownloadedSize);

            String version = updator.result.getServerVersion();
            download(url, filesize, downloadedSize, version);
        }
        else
        {
            stopUpdating();
        }
    }

    /**
     * 结束更新状态并取消通知栏
     */
    private static void stopUpdating()
    {
        isUpdating = false;
        // cancelNotification uses the notification manager, which is set only by
        // initUpdateNotification; a null builder means nothing is shown.
        if (updator != null && updator.notifyBuilder != null)
        {
            updator.cancelNotification();
        }
    }

    /**
     * 下载
     */
    public static void download(String url, long filesize, long downloadedSize, String version)
    {
        // 1.初始化listener
        updator.initDownloadListener(downloadedSize, version);

        // 2.初始化download
        downloader = new HttpDownload();
        // The target file name is fixed, so a resume appends to the same file that the install
        // intent later opens.
        downloader.init(url, Cache.RESOURCE_PATH + "/OCClient.apk");

        // 3.设置下载进度在页面显示
        downloader.setDownloadListener(updator.downloadListener);

        // 4.设置文件断点续传
        if (downloadedSize > 0)
        {
            // Only a positive offset resumes; zero starts from the beginning.
            downloader.setDownloadedSize(downloadedSize);
        }

        // 5.开始下载
        downloader.download();

        // 6.初始化下载进度
        int percent = 0;
        if (filesize != 0)
        {
            // Example: 30,000 of 120,000 bytes gives 25, which selects the resume ticker; the
            // filesize check above avoids dividing by zero.
            percent = (int) (downloadedSize * 100 / filesize);
        }

        // 7.初始化下载通知栏
        updator.initUpdateNotification(percent);
    }

    /**
     * 初始化监听器
     */
    public void initDownloadListener(long downloadedSize, String version)
    {
        // 设置更新下载中的监听事件
        downloadListener = new UpdateDownloadListener(mContext, myHandler, downloadedSize, version);
    }

    /**
     * 取消重试定时器
     */
    public void cancelRetryTimer()
    {
        if (retryTimer != null)
        {
            // purge only removes tasks that were already cancelled; the pending retry is stopped
            // by cancelling the task below.
            retryTimer.purge();
        }
        if (retryTimerTask != null)
        {
            retryTimerTask.cancel();
            retryTimerTask = null;
        }

    }

    public void cancelNotification()
    {
        // Id 0 is used for every update notification here; clearing the builder also stops
        // myHandler from posting more progress.
        updateNotificationManager.cancel(0);
        notifyBuilder = null;
    }

    /**
     * Posts the first notification with the starting percent; a percent above zero picks the
     * resume ticker instead of the begin ticker.
     */
    public void initUpdateNotification(int percent)
    {
        updateNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        notifyBuilder = new NotificationCompat.Builder(mContext);
        notifyBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon));
        notifyBuilder.setSmallIcon(R.drawable.newmessage);
        notifyBuilder.setContentTitle(mContext.getString(R.string.app_name));
        notifyBuilder.setContentText(percent + "%");

        // 判断是开始下载，还是断点续传
        if (percent > 0)
        {
            notifyBuilder.setTicker(mContext.getString(R.string.update_continue_download));
        }
        else
        {
            notifyBuilder.setTicker(mContext.getString(R.string.update_begin_download));
        }

        // An intent with no action or target is used until the success case sets the install
        // intent.
        Intent notifactionIntent = new Intent();
        updatePendingIntent = PendingIntent.getActivity(mContext, 0, notifactionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifyBuilder.setContentIntent(updatePendingIntent);

        Notification notification = notifyBuilder.getNotification();
        // NO_CLEAR keeps the user from dismissing the notification while the download runs.
        notification.flags = Notification.FLAG_NO_CLEAR;
        updateNotificationManager.notify(0, notification);
    }

}
