package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

/**
 * The user_faster_group row under the name the set-A dispatcher uses; it is a UserFasterGroup.
 */
public class DeviceBinding extends UserFasterGroup {
    
    public ContentValues toContentValues() {
        return getContentValues();
    }
}
