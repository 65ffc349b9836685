/*
 * Holds a registered phone contact with an id, number, name and pinyin, and maps it to database
 * column values. Identity is the phone number alone.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import java.io.Serializable;

import org.apache.http.util.LangUtils;

/**
 * 手机注册号码
 */
public class PhoneRegister implements Serializable {
    
    private static final long serialVersionUID = -2508884931697175464L;
    
    /**
     * Defaults to the string "-1" until a real id is set, and this default is written to storage
     * by getContentValues.
     */
    private String registerId = "-1"; // Id
    private String userPhone;
    private String userName;
    /**
     * Defaults to empty and is not included in getContentValues, so it is never persisted through
     * that method.
     */
    private String pinYin = ""; // 拼音
    
    public String getUserPhone() {
        return userPhone;
    }
    
    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getRegisterId() {
        return registerId;
    }
    
    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }
    
    public String getPinYin() {
        return pinYin;
    }
    
    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }
    
    /**
     * Column keys match the field names. pinYin is left out.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("userPhone", userPhone);
        values.put("userName", userName);
        values.put("registerId", registerId);
        return values;
    }
    
    @Override
    public int hashCode() {
        // Uses only userPhone, in line with equals. Two registrations with the same number but
        // different names or ids count as equal.
        int result = 17;
        result = LangUtils.hashCode(result, userPhone);
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        
        if (this == obj)
            return true;
        if ( (obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        PhoneRegister other = (PhoneRegister) obj;
        if (userPhone == null && other.userPhone != null) {
            return false;
        }
        else {
            return userPhone == null || userPhone.equals(other.userPhone);
        }
    }
}
