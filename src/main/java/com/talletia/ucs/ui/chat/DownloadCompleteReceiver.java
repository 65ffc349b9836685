/*
 * Reports finished downloads started from WebViewActivity. On a download-complete broadcast it
 * looks the download id up in the activity's DownloadManager and toasts the local file name on
 * success or the title on failure; other statuses and other actions show nothing.
 */
package com.talletia.ucs.ui.chat;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.talletia.ucs.media2.SystemUtil;

final class DownloadCompleteReceiver extends BroadcastReceiver {
    final WebViewActivity activity;

    private DownloadCompleteReceiver(final WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    DownloadCompleteReceiver(final WebViewActivity activity, final byte b2) {
        this(activity);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // Defaults to 0 when the extra is absent.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = activity.downloadManager.query(query);
            try {
            // An empty cursor skips the toast; the finally block closes the cursor on every path,
            // including a throwing column lookup.
            if (cursor.moveToFirst()) {
                int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String fileName = null;
                if (DownloadManager.STATUS_SUCCESSFUL == downloadStatus) {
                    fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    SystemUtil.showToast(fileName + "下载成功");
                } else if (DownloadManager.STATUS_FAILED == downloadStatus) {
                    fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                    SystemUtil.showToast(fileName + "下载失败，请稍候再试");
                }
            }
            } finally {
                cursor.close();
            }
        }
    }
}
