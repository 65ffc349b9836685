/*
 * Background job that UpdateActivity runs on its own thread once the user confirms the update; it
 * passes the activity's apkUrl to UpdateManager.startDownload, with 0 as the last argument.
 */
package com.talletia.ucs.ui.login;

import com.talletia.ucs.sdk.update.UpdateManager;

final class DownloadTask implements Runnable {
    final UpdateActivity activity;
    
    DownloadTask(UpdateActivity updateactivity) {
        activity = updateactivity;
    }
    
    @Override
    public final void run() {
        String apkUrl = activity.apkUrl;
        long size = activity.fileSize;
        String version = activity.versionName;
        UpdateManager.startDownload(apkUrl, size, 0L);
    }
}
