package com.talletia.ucs.sdk.action;

import android.os.Message;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.NewsInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公众号消息同步回调
 */
final class ContactSyncCallback implements ResponseListener {
    /**
     * 所属类
     */
    final LoginManager owner;
    /**
     * 所属账号Id
     */
    private final String ownerId;
    /**
     * 公众号Id
     */
    private final String peerId;

    ContactSyncCallback(LoginManager loginManager, String ownerId, String peerId) {
        owner = loginManager;
        this.ownerId = ownerId;
        this.peerId = peerId;
    }

    @Override
    public final void onResponse(InputStream is, int resultCode) {
        if (resultCode != 0) {
            Logger.debug(LoginManager.TAG, "syncContacts connect failed");
            return;
        }
        try {
            JSONObject result = new JSONObject(ApiRequest.readStream(is));
            JSONArray msgs = new JSONArray(result.getString("msgs"));
            if (msgs.length() <= 0) {
                return;
            }
            long arrivedTime = SystemUtil.getServerTime();
            int ret = 0;
            List<ChatMessage> list = new ArrayList<ChatMessage>();
            owner.database.beginTransaction();
            try {
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject item = msgs.getJSONObject(i);
                String msgId = SystemUtil.generateUniqueId();
                if (item.has("id")) {
                    msgId = String.valueOf(item.getInt("id"));
                }
                // 已保存的消息跳过
                if (!owner.database.isMsgRecordExist(msgId, SdkConfig.currentUser.getUserId())) {
                    ChatMessage message = new ChatMessage();
                    message.setUserId(ownerId);
                    message.setSenderId(peerId);
                    message.setMsgType(6);
                    message.setSendTime(arrivedTime++);
                    message.setMsgId(msgId);
                    message.setReadStatus(1);
                    message.setSendType(2);

                    NewsInfo news = new NewsInfo();
                    news.setNewsId(SystemUtil.generateUniqueId());
                    news.setAuthor(item.getString("author"));
                    news.setCover(item.getString("cover"));
                    news.setIssueTime(item.getLong("issuetime"));
                    news.setLink(item.getString("link"));
                    news.setSummary(item.getString("summary"));
                    news.setTitle(item.getString("title"));
                    ret += owner.database.insertNewsInfo(news.getContentValues());

                    message.setFileId(news.getNewsId());
                    message.setExtra(news);

                    ret += owner.database.insertMsgRecord(message.toContentValues());
                    list.add(message);
                }
            }
                if (ret == 0) {
                    owner.database.setTransactionSuccessful();
                }
            } finally {
                owner.database.endTransaction();
            }
            if (ret == 0) {
                UserInfo publisher = owner.config.getRegisterHelper().getUser(peerId);
                publisher.setLastRefreshTime(SystemUtil.getServerTime());
                owner.database.updateUserInfo(peerId, ownerId, publisher.toContentValues());
                for (ChatMessage message : list) {
                    owner.config.getPresenceHelper().addMessage(message);
                }
                Message msg = Message.obtain();
                msg.what = 41;
                SystemUtil.broadcastMessage(msg);
            }
        } catch (Exception e) {
            Logger.debug(LoginManager.TAG, "syncContacts Exception");
        }
    }
}
