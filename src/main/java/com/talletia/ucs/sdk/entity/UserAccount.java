/*
 * Holds login credentials plus a display name and avatar index, and turns them into database
 * values. Account and password are encrypted on that path. Identity is the account alone.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import com.talletia.ucs.util.security.FixedAES;

import org.apache.http.util.LangUtils;

public class UserAccount {
    
    /**
     * Both default to empty strings rather than null, so a fresh instance hands non-null values to
     * encrypt in getContentValues.
     */
    private String account = "";
    private String password = "";
    private String userName; // 用户名称
    private String photoIndex; // 头像索引号
    
    public String getAccount() {
        return account;
    }
    
    public void setAccount(String account) {
        this.account = account;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getPhotoIndex() {
        return photoIndex;
    }
    
    public void setPhotoIndex(String photoIndex) {
        this.photoIndex = photoIndex;
    }
    
    /**
     * Account and password go through the shared FixedAES instance before storage, while userName
     * and photoIndex are stored as plain text.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("account",
                FixedAES.getUnicInstance().encrypt(account));
        values.put("password",
                FixedAES.getUnicInstance().encrypt(password));
        values.put("userName", userName);
        values.put("photoIndex", photoIndex);
        return values;
    }
    
    @Override
    public int hashCode() {
        // Only account contributes, matching equals. Accounts with the same name but different
        // passwords compare equal.
        int result = 17;
        result = LangUtils.hashCode(result, account);
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        
        if (this == obj)
            return true;
        if ( (obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        UserAccount other = (UserAccount) obj;
        if (account == null && other.account != null) {
            return false;
        }
        else {
            return account == null || account.equals(other.account);
        }
    }
}
