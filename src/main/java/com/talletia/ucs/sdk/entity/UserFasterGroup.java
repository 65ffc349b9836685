package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 快捷分组成员, one row of user_faster_group, keyed by (userId, ownerId).
 */
public class UserFasterGroup {
    
    private String userId;
    private String ownerId;
    private String terminal;
    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getOwnerId() {
        return ownerId;
    }
    
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
    
    public String getTerminal() {
        return terminal;
    }
    
    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
    
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("ownerId", ownerId);
        values.put("terminal", terminal);
        return values;
    }
    
    @Override
    public int hashCode() {
        int result = 17;
        result = LangUtils.hashCode(result, userId);
        result = LangUtils.hashCode(result, ownerId);
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        
        if (this == obj)
            return true;
        if ( (obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        UserFasterGroup other = (UserFasterGroup) obj;
        return LangUtils.equals(userId, other.userId) && LangUtils.equals(ownerId, other.ownerId);
    }
}
