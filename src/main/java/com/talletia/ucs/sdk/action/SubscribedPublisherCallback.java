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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已订阅公众号查询回调
 */
final class SubscribedPublisherCallback implements ResponseListener {
    /**
     * 所属类
     */
    final LoginManager owner;

    SubscribedPublisherCallback(LoginManager loginManager) {
        owner = loginManager;
    }

    @Override
    public final void onResponse(InputStream is, int resultCode) {
        if (resultCode != 0) {
            Logger.debug(LoginManager.TAG, "doSearchPublisher connect failed");
            return;
        }
        try {
            JSONObject result = new JSONObject(ApiRequest.readStream(is));
            JSONArray publishers = new JSONArray(result.getString("publishers"));
            int ret = 0;
            // 所有公众号在一个事务中写入，提交成功后才更新缓存
            owner.database.beginTransaction();
            List<UserInfo> list = new ArrayList<UserInfo>();
            for (int i = 0; i < publishers.length(); i++) {
                JSONObject item = publishers.getJSONObject(i);
                String userId = SystemUtil.stripSipAddress(item.getString("login"));
                UserInfo info = owner.config.getRegisterHelper().getUser(userId);
                if (info == null) {
                    info = new UserInfo();
                }
                info.setOwnerId(SdkConfig.currentUser.getUserId());
                info.setUserId(userId);
                info.setNickname(item.getString("name"));
                info.setUserType(1);
                info.setIsMsgNotify(0);
                info.setOnlineStatus("Online");
                if (!owner.config.getRegisterHelper().contains(userId)) {
                    ret += owner.database.insertUserInfo(info.toContentValues());
                } else {
                    ret += owner.database.updateUserInfo(info.getUserId(), info.getOwnerId(),
                            info.toContentValues());
                }

                VideoInfo detail = owner.database.queryUserDetail(info.getUserId(), info.getOwnerId());
                if (detail == null) {
                    detail = new VideoInfo();
                    detail.setUserId(info.getUserId());
                    detail.setOwnerId(info.getOwnerId());
                    detail.setWorkTime(item.getString("worktime"));
                    ret += owner.database.insertPublicInfo(detail.toContentValues());
                } else {
                    detail.setWorkTime(item.getString("worktime"));
                    ret += owner.database.updatePublicInfo(detail.getUserId(), detail.getOwnerId(),
                            detail.toContentValues());
                }
                info.setDetail(detail);
                list.add(info);
            }
            if (ret == 0) {
                owner.database.setTransactionSuccessful();
            }
            owner.database.endTransaction();

            if (ret == 0) {
                for (UserInfo info : list) {
                    owner.config.getRegisterHelper().putUser(info);
                    LoginManager.syncContacts(owner, info.getOwnerId(), info.getUserId());
                    LoginManager.queryUserInfo(owner, info.getUserId());
                    ImsCommands.updatePimString(info.getUserId(), info.getPimString());
                }
            }

            // 本次结果中没有的公众号从缓存和数据库中删除
            List<String> deleteList = new ArrayList<String>();
            for (Object item : owner.config.getRegisterHelper().getUserMap().values()) {
                UserInfo info = (UserInfo) item;
                if (info.getUserType() == 1 && !list.contains(info)) {
                    deleteList.add(info.getUserId());
                }
            }
            owner.database.beginTransaction();
            for (String userId : deleteList) {
                ret += owner.database.deleteUserInfo(userId, SdkConfig.currentUser.getUserId());
            }
            if (ret == 0) {
                owner.database.setTransactionSuccessful();
            }
            owner.database.endTransaction();
            if (ret == 0) {
                for (String userId : deleteList) {
                    owner.config.getRegisterHelper().removeUser(userId);
                }
            }

            Message msg = Message.obtain();
            msg.what = 24;
            SystemUtil.broadcastMessage(msg);

            // 当前终端类型的默认公众号未订阅时自动订阅
            if ("TV_NV".equals(SdkConfig.terminalType)) {
                if (!owner.config.getRegisterHelper().contains("97200000000")) {
                    LoginManager.subscribePublisher(owner, "97200000000");
                }
            } else {
                if (!owner.config.getRegisterHelper().contains("97300000000")) {
                    LoginManager.subscribePublisher(owner, "97300000000");
                }
            }
        } catch (Exception e) {
            Logger.debug(LoginManager.TAG, "doSearchPublisher Exception");
            try {
                owner.database.endTransaction();
            } catch (Exception e2) {
                // ignore
            }
        }
    }
}
