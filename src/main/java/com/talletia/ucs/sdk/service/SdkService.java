package com.talletia.ucs.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInvite;

import java.util.List;

/**
 * 本地数据服务：联系人删除、消息已读、会话阅读时间
 */
public class SdkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static UcsDatabase database() {
        return UCSApplication.getInstance().getUcsDatabase();
    }

    /**
     * 删除本地联系人
     *
     * @param userId  联系人Id
     * @param ownerId 所属账号Id
     */
    public void deleteContact(String userId, String ownerId) {
        database().deleteUserInfo(userId, ownerId);
    }

    /**
     * 将所属账号的全部未读通知（邀请消息）置为已读
     *
     * @param ownerId 所属账号Id
     */
    public void ignoreAllNotices(String ownerId) {
        for (Object item : database().queryNewInviteMsgByOwner(ownerId)) {
            database().deleteUserFasterGroupRecord(((GroupInvite) item).getInviteId(), ownerId);
        }
    }

    /**
     * 将对方发来的未读消息置为已读
     *
     * @param ownerId 所属账号Id
     * @param peerId  对方Id
     */
    public void markMessagesRead(String ownerId, String peerId) {
        database().deleteUserFastReply(ownerId, peerId);
    }

    /**
     * 查询与公众号的消息记录，按发送时间排序
     *
     * @param ownerId 所属账号Id
     * @param peerId  公众号Id
     */
    public List queryMessages(String ownerId, String peerId) {
        return database().queryMsgRecordsExtra(ownerId, peerId);
    }

    /**
     * 保存会话的阅读时间
     */
    public void updateReadTime(String peerId, String ownerId, long readTime) {
        SystemUtil.getUserPreferences(ownerId).edit()
                .putLong("read_time_" + peerId, readTime).commit();
    }

    /**
     * 查询会话的阅读时间，未保存时为0
     */
    public long queryReadTime(String peerId, String ownerId) {
        return SystemUtil.getUserPreferences(ownerId).getLong("read_time_" + peerId, 0L);
    }
}
