package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

/**
 * The user_fast_reply row under the name the set-A code uses; it is a UserFastReply, whose id is
 * called the status here.
 */
public class NoteInfo extends UserFastReply {
    
    public int getStatus() {
        return getId();
    }
    
    public void setStatus(int status) {
        setId(status);
    }
    
    /**
     * id is left out, so an inserted row gets its id from SQLite.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", getUserId());
        values.put("content", getContent());
        return values;
    }
}
