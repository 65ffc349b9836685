package com.talletia.ucs.sdk.entity;

import org.apache.http.util.LangUtils;

/**
 * 好友或群组邀请, one row of new_invite. groupId "-1" marks a friend invite. id is assigned by
 * SQLite on insert.
 */
public class NewInvite {
    
    private int id;
    private String ownerId;
    private String userId;
    private String userName;
    private String groupId = "-1";
    private String groupName;
    private String verifyMsg;
    private String identifier;
    private int sourceType;
    private int status;
    private long lastRefreshTime = 0l;
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getOwnerId() {
        return ownerId;
    }
    
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getGroupId() {
        return groupId;
    }
    
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    
    public String getGroupName() {
        return groupName;
    }
    
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    public String getVerifyMsg() {
        return verifyMsg;
    }
    
    public void setVerifyMsg(String verifyMsg) {
        this.verifyMsg = verifyMsg;
    }
    
    public String getIdentifier() {
        return identifier;
    }
    
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
    
    public int getSourceType() {
        return sourceType;
    }
    
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }
    
    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }
    
    /**
     * The same invite is the same inviting user for the same group under the same owner; the id
     * and status are not compared.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = LangUtils.hashCode(result, ownerId);
        result = LangUtils.hashCode(result, userId);
        result = LangUtils.hashCode(result, groupId);
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        
        if (this == obj)
            return true;
        if ( (obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        NewInvite other = (NewInvite) obj;
        return LangUtils.equals(ownerId, other.ownerId) && LangUtils.equals(userId, other.userId)
                && LangUtils.equals(groupId, other.groupId);
    }
}
