package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talletia.ucs.Constants;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.config.SdkConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

import java.io.File;

/**
 * Uploads the zipped crash reports (Crash_*.zip under the crash log folder, written by
 * CrashHandler) to the account web server, deleting each one the server accepts, then stops.
 */
public class CrashLogUploadService extends Service {

    private static final String TAG = CrashLogUploadService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UCSApplication.getInstance().addThread(new Runnable() {
            @Override
            public void run() {
                uploadCrashLogs();
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    private void uploadCrashLogs() {
        File[] files = new File(Logger.LOG_DIR + "crash").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(".zip")) {
                continue;
            }
            try {
                HttpPost httpPost = new HttpPost(SdkConfig.accountWebUrl + Constants.Action.CRASH_LOG_UPLOAD);
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("TerminalType", new StringBody(SdkConfig.terminalType == null ? "" : SdkConfig.terminalType));
                entity.addPart("VersionName", new StringBody(SdkConfig.versionName == null ? "" : SdkConfig.versionName));
                entity.addPart("file", new FileBody(file));
                httpPost.setEntity(entity);
                HttpResponse response = UCSApplication.getInstance().getHttpClient().execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                if (response.getEntity() != null) {
                    EntityUtils.consume(response.getEntity());
                }
                Logger.debug(TAG, "upload " + file.getName() + ": " + statusCode);
                // 上传成功后删除
                if (statusCode == 200) {
                    file.delete();
                }
            } catch (Exception e) {
                Logger.error(TAG, "upload crash log failed: " + e.getMessage());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
