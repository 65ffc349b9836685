/*
 * Downloads an application update package to a fixed file in the app folder and shows its progress
 * in a notification with id 0. startDownload builds an HttpDownloader whose DownloadListener posts
 * to an UpdateHandler. That handler updates, replaces or dismisses the notification and retries
 * failures on the Timer. resumeDownload restarts an interrupted download from saved properties.
 * Both static entry points read the static instance, which must already hold a manager built on a
 * thread with a Looper.
 */
package com.talletia.ucs.sdk.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.obvivio.tv.R;
import com.talletia.base.net.download.HttpDownloader;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.update.download.DownloadListener;
import com.talletia.ucs.sdk.update.download.DownloadRecord;
import com.talletia.ucs.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 下载文件管理类
 */
public class UpdateManager {

    static final String TAG = UpdateManager.class.getSimpleName();
    public static UpdateManager instance;
    public static HttpDownloader downloader;
    public static boolean downloading = false;
    public static int retryCount = 3;

    NotificationManager notificationManager = null;
    NotificationCompat.Builder notificationBuilder = null;
    PendingIntent pendingIntent = null;
    Timer timer = new Timer();
    TimerTask retryTask = null;

    public DownloadListener listener;
    public DownloadRecord downloadRecord = new DownloadRecord();
    /**
     * 设置界面读取的新版本信息，与downloadRecord为同一对象
     */
    public DownloadRecord versionInfo = downloadRecord;
    private Handler handler = new UpdateHandler(this);
    Context context = UCSApplication.getInstance();

    /**
     * 从配置中恢复上次未完成的下载
     */
    public static void resumeDownload() {
        String url = UCSApplication.getInstance().getProperty("DOWNLOAD_URL", "");
        // An empty saved URL means there is nothing to resume, so the state is cleared and any
        // notification removed.
        if (url.length() == 0) {
            stopDownloading();
            return;
        }

        String addressString = UCSApplication.getInstance().getProperty("REMOTE_SIZE", "0");
        String downloadedSize = UCSApplication.getInstance().getProperty("DOWNLOADED_SIZE", "0");

        if (addressString.equals("0")) {
            stopDownloading();
            return;
        }

        // Both numbers are parsed here only to validate them, so a malformed value ends the resume
        // instead of throwing from the parse below.
        try {
            Long.valueOf(addressString);
            Long.valueOf(downloadedSize);
        } catch (NumberFormatException nfe) {
            Logger.error(TAG, nfe.toString());
            stopDownloading();
            return;
        }

        long addressSize = Long.valueOf(addressString);
        long localSize = Long.valueOf(downloadedSize);

        // The record is reset before restarting. versionInfo points at the same object, so readers
        // of either one see it cleared.
        UpdateManager.instance.downloadRecord.reset();

        startDownload(url, addressSize, localSize);
    }

    /**
     * 结束下载状态并取消通知栏
     */
    private static void stopDownloading() {
        downloading = false;
        // startDownload sets notificationManager together with the builder, so a non-null builder
        // means dismissNotification has a manager to cancel with.
        if (instance != null && instance.notificationBuilder != null) {
            instance.dismissNotification();
        }
    }

    /**
     * 下载文件
     * 
     * @param url 下载地址
     * @param addressSize 下载文件的大小
     * @param downloadedSize 已下载的大小
     */
    public static void startDownload(String url, long addressSize, long downloadedSize) {
        final UpdateManager manager = UpdateManager.instance;
        Context context = manager.context;
        Handler handler = manager.handler;

        manager.listener = new DownloadListener(handler, downloadedSize);
        downloader = new HttpDownloader();
        downloader.setTask(url, SdkConfig.appFolder + "/OCClient.apk");
        downloader.setListener(manager.listener);

        // Only a positive downloaded size sets a start position, so 0 starts from the first byte.
        if (downloadedSize > 0) {
            downloader.setStartPosition(downloadedSize);
        }
        downloader.start();

        int percent = 0;
        // Guards against division by zero. Example: 500 of 2000 bytes gives 500*100/2000 = 25,
        // shown as "25%" with the continue ticker, while 0 bytes gives "0%" with the begin ticker.
        if (addressSize != 0) {
            percent = (int) (downloadedSize * 100 / addressSize);
        }

        // Prepare a notification to start
        manager.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notificationBuilder = new NotificationCompat.Builder(context);
        manager.notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon));
        manager.notificationBuilder.setSmallIcon(R.drawable.newmessage);
        manager.notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        manager.notificationBuilder.setContentText(String.valueOf(percent) + "%");
        if (percent > 0) {
            manager.notificationBuilder.setTicker(context.getString(R.string.update_continue_download));
        }
        else {
            manager.notificationBuilder.setTicker(context.getString(R.string.update_begin_download));
        }

        Intent intent = new Intent();
        manager.pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notificationBuilder.setContentIntent(manager.pendingIntent);
        Notification notification = manager.notificationBuilder.getNotification();
        // NO_CLEAR keeps the user from swiping the progress notice away; every later notify under
        // id 0 replaces this one.
        notification.flags = Notification.FLAG_NO_CLEAR;
        manager.notificationManager.notify(0, notification);
    }

    public final void dismissNotification() {
        notificationManager.cancel(0);
        // Clearing the builder makes UpdateHandler skip later progress and success updates.
        notificationBuilder = null;
    }
}
