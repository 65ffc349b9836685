package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 公众号欢迎视频信息, one row of public_info, keyed by (userId, ownerId). videoLink is the server
 * link, videoPath the local file it is downloaded to.
 */
public class PublicInfo {
    
    private String userId;
    private String ownerId;
    private String videoEtag;
    private String videoLink;
    private String videoPath;
    private String workTime;
    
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
    
    public String getVideoEtag() {
        return videoEtag;
    }
    
    public void setVideoEtag(String videoEtag) {
        this.videoEtag = videoEtag;
    }
    
    public String getVideoLink() {
        return videoLink;
    }
    
    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }
    
    public String getVideoPath() {
        return videoPath;
    }
    
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
    
    public String getWorkTime() {
        return workTime;
    }
    
    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
    
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("ownerId", ownerId);
        values.put("videoEtag", videoEtag);
        values.put("videoLink", videoLink);
        values.put("videoPath", videoPath);
        values.put("workTime", workTime);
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
        PublicInfo other = (PublicInfo) obj;
        return LangUtils.equals(userId, other.userId) && LangUtils.equals(ownerId, other.ownerId);
    }
}
