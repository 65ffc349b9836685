package com.talletia.ucs.sdk.entity;

import org.apache.http.util.LangUtils;

/**
 * 快捷回复, one row of user_fast_reply. id is assigned by SQLite on insert.
 */
public class UserFastReply {
    
    private int id;
    private String userId;
    private String content;
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    @Override
    public int hashCode() {
        int result = 17;
        result = LangUtils.hashCode(result, id);
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        
        if (this == obj)
            return true;
        if ( (obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        UserFastReply other = (UserFastReply) obj;
        
        return this.id == other.id;
    }
}
