package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量下载公众号欢迎视频: for each subscribed public account (user type 1) whose public_info row
 * has a video link, downloads the video to its video path when it is not there yet. The file is
 * written as ".download" first and renamed when complete.
 */
public class PublicVideoDownloadService extends Service {

    private static final String TAG = PublicVideoDownloadService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UCSApplication.getInstance().addSingleThread(new Runnable() {
            @Override
            public void run() {
                downloadVideos();
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    private void downloadVideos() {
        UcsDatabase database = UCSApplication.getInstance().getDatabase();
        List<UserInfo> users = new ArrayList<UserInfo>(UCSApplication.getInstance().getSdkConfig()
                .getRegisterHelper().getHashMap().values());
        for (UserInfo user : users) {
            if (user.getUserType() != 1) {
                continue;
            }
            VideoInfo info = database.querySpecialList(user.getUserId(), user.getOwnerId());
            if (info == null || TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(info.getVideoPath())) {
                continue;
            }
            File file = new File(info.getVideoPath());
            if (file.exists()) {
                continue;
            }
            String tempPath = info.getVideoPath().replace(".mp4", ".download");
            Logger.debug(TAG, "download " + info.getUrl());
            if (SystemUtil.downloadFile(info.getUrl(), tempPath)) {
                new File(tempPath).renameTo(file);
            } else {
                new File(tempPath).delete();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
