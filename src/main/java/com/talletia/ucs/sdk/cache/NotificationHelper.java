package com.talletia.ucs.sdk.cache;

import android.app.Notification;
import android.app.NotificationManager;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.cache.table.GroupInfoTable;
import com.talletia.ucs.sdk.cache.table.NotifyTable;
import com.talletia.ucs.sdk.cache.table.UserInfoTable;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.ConversationSummary;
import com.talletia.ucs.sdk.entity.NotifyInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds one aggregated notification from the pending conversations keyed by session uri, where
 * repeat entries for a session merge and their counts add up: the NotifyTable of SdkConfig, under
 * the names that the callers use, looking groups and users up in SdkConfig's caches.
 */
public class NotificationHelper extends NotifyTable
{
    public NotificationHelper()
    {
        super(null);
    }

    @Override
    protected GroupInfoTable getGroupTable()
    {
        return UCSApplication.getInstance().getSdkConfig().getCallHelper();
    }

    @Override
    protected UserInfoTable getUserTable()
    {
        return UCSApplication.getInstance().getSdkConfig().getRegisterHelper();
    }

    @Override
    protected int getPendingSize()
    {
        return size();
    }

    @Override
    protected NotificationManager getNotificationManager()
    {
        return SdkConfig.notificationManager;
    }

    public ConcurrentHashMap<String, NotifyInfo> getPendingMap()
    {
        return getHashMap();
    }

    /**
     * Returns null when nothing is pending, so commit cancels instead of posting.
     */
    public Notification buildNotification()
    {
        return getCurrentNotify();
    }

    public void commit()
    {
        updateCurrentNotify();
    }

    public void addConversation(ConversationSummary en)
    {
        add(en);
    }

    public void removePending(String sessionId)
    {
        remove(sessionId);
    }

    /**
     * Clearing also cancels the posted notifications.
     */
    public void cancelNotification()
    {
        clear();
    }

    public void cancelAll()
    {
        clear();
    }
}
