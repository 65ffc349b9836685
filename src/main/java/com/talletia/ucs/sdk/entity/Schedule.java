/*
 * Tracks, per user id, an unread message count and the last refresh time. Both start at zero.
 */
package com.talletia.ucs.sdk.entity;

public class Schedule {
    
    private String userId;
    
    // 不同人的未读信息数
    private int unReadMsgCount = 0;
    // 最后刷新时间
    private long lastRefreshTime = 0l;
    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }
    
    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }
    
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }
    
    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }
}
