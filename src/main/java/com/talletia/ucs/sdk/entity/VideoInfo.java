package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

/**
 * The public_info row under the name the public-account screens use; it is a PublicInfo.
 */
public class VideoInfo extends PublicInfo {
    
    public ContentValues toContentValues() {
        return getContentValues();
    }
    
    /**
     * The etag of the video, sent with the next query.
     */
    public String getVersion() {
        return getVideoEtag();
    }
    
    /**
     * The server link of the welcome video.
     */
    public String getUrl() {
        return getVideoLink();
    }
}
