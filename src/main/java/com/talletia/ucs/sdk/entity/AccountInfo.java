package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import com.talletia.ucs.util.crypto.Encryptor;

/**
 * A UserAccount as the set-A code keeps it, with the userId column that user_account gained in
 * version 7.
 */
public class AccountInfo extends UserAccount {
    
    private String userId;
    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    /**
     * Account and password are stored encrypted, as UserAccountDao decrypts them when it reads
     * the rows back.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("account", Encryptor.getInstance().encrypt(getAccount()));
        values.put("password", Encryptor.getInstance().encrypt(getPassword()));
        values.put("userId", userId);
        values.put("userName", getUserName());
        values.put("photoIndex", getPhotoIndex());
        return values;
    }
}
