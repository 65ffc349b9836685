package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 特殊名单成员, one row of special_list, keyed by (userId, ownerId, type).
 */
public class SpecialList {
    
    private String userId;
    private String ownerId;
    private int type;
    private String userName;
    private String realName;
    private String photoIndex;
    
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
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getRealName() {
        return realName;
    }
    
    public void setRealName(String realName) {
        this.realName = realName;
    }
    
    public String getPhotoIndex() {
        return photoIndex;
    }
    
    public void setPhotoIndex(String photoIndex) {
        this.photoIndex = photoIndex;
    }
    
    /**
     * photoIndex is not written: special_list as created by DatabaseHelper.onCreate has no such
     * column.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("ownerId", ownerId);
        values.put("type", type);
        values.put("userName", userName);
        values.put("realName", realName);
        return values;
    }
    
    @Override
    public int hashCode() {
        int result = 17;
        result = LangUtils.hashCode(result, userId);
        result = LangUtils.hashCode(result, ownerId);
        result = LangUtils.hashCode(result, type);
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        
        if (this == obj)
            return true;
        if ( (obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        SpecialList other = (SpecialList) obj;
        return LangUtils.equals(userId, other.userId) && LangUtils.equals(ownerId, other.ownerId)
                && type == other.type;
    }
}
