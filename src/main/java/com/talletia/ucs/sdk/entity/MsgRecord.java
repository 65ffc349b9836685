package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

/**
 * The msg_record row under the name the set-B code uses; it is a ChatMessage, whose media is
 * called the file info here and whose extra the news info.
 */
public class MsgRecord extends ChatMessage {
    
    /**
     * Whether the adapter shows the send time above this message.
     */
    private boolean showTime = true;
    
    public boolean isShowTime() {
        return showTime;
    }
    
    public FileInfo getFileInfo() {
        return getMedia();
    }
    
    public void setFileInfo(FileInfo fileInfo) {
        setMedia(fileInfo);
    }
    
    public NewsInfo getNewsInfo() {
        return getExtra();
    }
    
    public void setNewsInfo(NewsInfo newsInfo) {
        setExtra(newsInfo);
    }
    
    public ContentValues getContentValues() {
        return toContentValues();
    }
}
