package com.talletia.ucs.sdk.action;

import android.os.Message;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VideoInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 订阅公众号回调
 */
final class PublisherSubscribeCallback implements ResponseListener {
    /**
     * 所属类
     */
    final LoginManager owner;
    /**
     * 公众号Id
     */
    private final String publisherId;

    PublisherSubscribeCallback(LoginManager loginManager, String publisherId) {
        owner = loginManager;
        this.publisherId = publisherId;
    }

    @Override
    public final void onResponse(InputStream is, int resultCode) {
        Logger.debug(LoginManager.TAG, "PublisherSubscribeCallback onResponse");
        if (resultCode != 0) {
            Logger.debug(LoginManager.TAG, "subsribe publisher connect failed");
            return;
        }
        try {
            JSONObject result = new JSONObject(ApiRequest.readStream(is));
            String returnCode = result.getString("ReturnCode");
            Logger.debug(LoginManager.TAG, "resultCode=" + returnCode);
            if (!"200".equals(returnCode)) {
                Logger.debug(LoginManager.TAG, "subsribe publisher failed");
                return;
            }
            UserInfo info = new UserInfo();
            info.setUserId(publisherId);
            info.setOwnerId(SdkConfig.currentUser.getUserId());
            info.setNickname(publisherId);
            info.setUserType(1);
            info.setIsMsgNotify(0);
            info.setOnlineStatus("Online");
            // 用户信息写入成功后才保存公众号信息并更新缓存
            if (owner.database.insertUserInfo(info.toContentValues()) == 0) {
                VideoInfo detail = new VideoInfo();
                detail.setUserId(info.getUserId());
                detail.setOwnerId(info.getOwnerId());
                detail.setWorkTime(result.getString("Worktime"));
                owner.database.insertPublicInfo(detail.toContentValues());
                owner.config.getRegisterHelper().putUser(info);
                LoginManager.syncContacts(owner, info.getOwnerId(), info.getUserId());
                LoginManager.queryUserInfo(owner, info.getUserId());
                ImsCommands.updatePimString(info.getUserId(), info.getPimString());
                Message msg = Message.obtain();
                msg.what = 24;
                SystemUtil.broadcastMessage(msg);
            }
        } catch (Exception e) {
            Logger.debug(LoginManager.TAG, "subsribe publisher Exception");
        }
    }
}
