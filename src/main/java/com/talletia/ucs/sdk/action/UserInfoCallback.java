package com.talletia.ucs.sdk.action;

import android.text.TextUtils;

import com.talletia.ucs.StoragePaths;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VideoInfo;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 公众号欢迎视频查询回调
 */
final class UserInfoCallback implements ResponseListener {
    /**
     * 所属类
     */
    final LoginManager owner;
    /**
     * 公众号Id
     */
    private final String peerId;
    /**
     * 公众号信息
     */
    private final UserInfo info;

    UserInfoCallback(LoginManager loginManager, String peerId, UserInfo info) {
        owner = loginManager;
        this.peerId = peerId;
        this.info = info;
    }

    @Override
    public final void onResponse(InputStream is, int resultCode) {
        if (resultCode != 0) {
            Logger.debug(LoginManager.TAG, "queryUserInfo connect failed");
            return;
        }
        try {
            JSONObject result = new JSONObject(ApiRequest.readStream(is));
            String etag = result.getString("etag");
            String videoLink = result.getString("video");
            Logger.debug(LoginManager.TAG, "queryUserInfo videoLink=" + videoLink);
            if (TextUtils.isEmpty(videoLink)) {
                return;
            }
            String folder = SdkConfig.appFolder + "/seeyou/" + StoragePaths.tempDir;
            String fileName = folder + "VID_" + peerId + ".mp4";
            String tempFileName = folder + "VID_" + peerId + ".download";

            // 删除旧视频和未下载完的临时文件
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            file = new File(tempFileName);
            if (file.exists()) {
                file.delete();
            }

            VideoInfo detail = owner.database.queryUserDetail(info.getUserId(), info.getOwnerId());
            if (detail != null) {
                detail.setVideoEtag(etag);
                detail.setVideoLink(videoLink);
                detail.setVideoPath(fileName);
                owner.database.updatePublicInfo(detail.getUserId(), detail.getOwnerId(),
                        detail.toContentValues());
                info.setDetail(detail);
            }
        } catch (Exception e) {
            Logger.debug(LoginManager.TAG, "queryUserInfo Exception");
        }
    }
}
