/*
 * Runs on the thread whose Looper it was built with and turns download events from the update
 * manager into notification changes. It reads and writes the manager's package-visible fields
 * directly: the notification builder, manager and pending intent, the retry timer and task, and
 * the static downloading flag and retry count. Message 5 updates progress, 6 swaps in an install
 * notification, and 7 stops the downloader and either schedules a retry or gives up.
 */
package com.talletia.ucs.sdk.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;

import java.io.File;

final class UpdateHandler extends Handler {
    final UpdateManager owner;

    UpdateHandler(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        final UpdateManager manager = owner;

        switch (msg.what) {
        case 6: // 下载文件结束
            Logger.debug(UpdateManager.TAG, "download success");
            manager.downloading = false;
            // A null builder means the notification was dismissed, so no install notification is
            // shown.
            if (owner.notificationBuilder != null) {
                Uri uri = Uri.fromFile(new File(SdkConfig.appFolder + "/OCClient.apk"));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                manager.notificationBuilder.setContentText(owner.context
                        .getString(R.string.update_download_success));
                owner.pendingIntent = PendingIntent.getActivity(owner.context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                manager.notificationBuilder.setContentIntent(owner.pendingIntent);
                Notification notification = manager.notificationBuilder.getNotification();
                // AUTO_CANCEL replaces the NO_CLEAR flag set at start. Because the install notice
                // is posted under the same id 0, tapping it removes it.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_SOUND;
                manager.notificationManager.notify(0, notification);
            }

            break;
        case 7: // 下载失败
            Logger.debug(UpdateManager.TAG, "download fail");
            manager.downloader.stop();

            // Example: with retryCount 3, three failures each schedule a retry 5 seconds later,
            // and the fourth failure gives up.
            if (manager.retryCount > 0) {
                Logger.debug(UpdateManager.TAG, "download retry");
                manager.retryCount--;
                manager.retryTask = new RetryTask(this);
                manager.timer.schedule(manager.retryTask, 5 * 1000);
            }
            else {
                Logger.debug(UpdateManager.TAG, "download error, stop it");
                manager.downloading = false;
                SystemUtil.showToast(manager.context.getString(R.string.update_error));
                manager.dismissNotification();
            }
            break;
        case 5: // 在下载过程中更新通知中的进度
            if (owner.notificationBuilder != null) {
                manager.notificationBuilder.setContentTitle(manager.context.getString(R.string.update_downloading));
                // arg1 carries the percent, so 42 shows as "42%".
                manager.notificationBuilder.setContentText(String.valueOf(msg.arg1) + "%");
                manager.notificationBuilder.setContentIntent(owner.pendingIntent);
                manager.notificationManager.notify(0, manager.notificationBuilder.getNotification());
            }

            break;

        default:
            break;
        }

    }
}
