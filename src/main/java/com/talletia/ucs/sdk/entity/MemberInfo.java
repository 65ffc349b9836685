package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

/**
 * The special_list row under the name the set-A database and dispatcher use; it is a
 * SpecialList.
 */
public class MemberInfo extends SpecialList {
    
    public void setUserIdValue(String userId) {
        setUserId(userId);
    }
    
    public ContentValues toContentValues() {
        return getContentValues();
    }
}
