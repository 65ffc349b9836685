package com.talletia.ucs.sdk.manager;

import com.talletia.ucs.sdk.cache.GroupCache;
import com.talletia.ucs.sdk.cache.NotificationHelper;
import com.talletia.ucs.sdk.cache.SessionList;
import com.talletia.ucs.sdk.cache.UnreadCounter;
import com.talletia.ucs.sdk.cache.UserCache;
import com.talletia.ucs.sdk.config.SdkConfig;

/**
 * 界面使用的数据管理入口，各管理对象即SdkConfig中的缓存
 */
public class UcsManager {
    private SdkConfig config;

    public UcsManager(SdkConfig config) {
        this.config = config;
    }

    /**
     * 联系人
     */
    public UserCache getContactManager() {
        return config.getRegisterHelper();
    }

    /**
     * 用户（含公众号）
     */
    public UserCache getUserManager() {
        return config.getRegisterHelper();
    }

    /**
     * 群组
     */
    public GroupCache getGroupManager() {
        return config.getCallHelper();
    }

    /**
     * 当前会话的消息
     */
    public SessionList getMessageManager() {
        return config.getMessageHelper();
    }

    /**
     * 未读消息
     */
    public UnreadCounter getUnreadManager() {
        return config.getPresenceHelper();
    }

    /**
     * 通知栏
     */
    public NotificationHelper getNotificationHelper() {
        return config.getFileHelper();
    }
}
