package com.talletia.ucs.sdk.entity;

import org.apache.http.util.LangUtils;

/**
 * 收藏的分享记录, one row of collection_info, keyed by shareId.
 */
public class Collection {
    
    private long shareId;
    private String ownerId;
    private String fromId;
    private String fileId;
    private String content;
    private int shareType;
    private long shareTime;
    
    public long getShareId() {
        return shareId;
    }
    
    public void setShareId(long shareId) {
        this.shareId = shareId;
    }
    
    public String getOwnerId() {
        return ownerId;
    }
    
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
    
    public String getFromId() {
        return fromId;
    }
    
    public void setFromId(String fromId) {
        this.fromId = fromId;
    }
    
    public String getFileId() {
        return fileId;
    }
    
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public int getShareType() {
        return shareType;
    }
    
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
    
    public long getShareTime() {
        return shareTime;
    }
    
    public void setShareTime(long shareTime) {
        this.shareTime = shareTime;
    }
    
    @Override
    public int hashCode() {
        int result = 17;
        result = LangUtils.hashCode(result, shareId);
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        
        if (this == obj)
            return true;
        if ( (obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        Collection other = (Collection) obj;
        
        return this.shareId == other.shareId;
    }
}
