/*
 * Records one user action as a numeric id, a user id and an event string, and exposes a set of
 * string event codes. getContentValues persists only userId and event. Equality and hashing use
 * only the numeric id.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

public class UserBehaviour {
    
    /**
     * Each code equals its own constant name. Nothing in this class checks event against them, so
     * setEvent accepts any string.
     */
    public static final String LOGIN = "LOGIN";
    public static final String LOGOUT = "LOGOUT";
    public static final String SHAREVOICE = "SHAREVOICE";
    public static final String SHAREVOICESIZE = "SHAREVOICESIZE";
    public static final String SHAREVOICELENGTH = "SHAREVOICELENGTH";
    public static final String SHAREVIDEO = "SHAREVIDEO";
    public static final String SHAREVIDEOSIZE = "SHAREVIDEOSIZE";
    public static final String SHAREVIDEOLENGTH = "SHAREVIDEOLENGTH";
    public static final String CHATWINCS = "CHATWINCS";
    public static final String CHATWINVC = "CHATWINVC";
    public static final String CHATWINTF = "CHATWINTF";
    public static final String CHATWINAC = "CHATWINAC";
    public static final String CHATWINMC = "CHATWINMC";
    public static final String CHATWINPS = "CHATWINPS";
    public static final String MAINVC = "MAINVC";
    public static final String MAINAC = "MAINAC";
    public static final String CHATMSGNUM = "CHATMSGNUM";
    public static final String GROUPMSGNUM = "GROUPMSGNUM";
    public static final String CHATEMOTION = "CHATEMOTION";
    public static final String IMAGEAC = "IMAGEAC";
    public static final String IMAGEVC = "IMAGEVC";
    public static final String IMAGEIM = "IMAGEIM";
    public static final String CALLACCEPT = "CALLACCEPT";
    public static final String CALLREJECT = "CALLREJECT";
    public static final String MMAC = "MMAC";
    public static final String MMVC = "MMVC";
    public static final String MMACMEMBERNUM = "MMACMEMBERNUM";
    public static final String MMVCMEMBERNUM = "MMVCMEMBERNUM";
    public static final String REREGISTER = "REREGISTER";
    public static final String GROUPAM = "GROUPAM";
    public static final String GROUPC = "GROUPC";
    public static final String SCADD = "SCADD";
    public static final String SCACC = "SCACC";
    public static final String SCPHONE = "SCPHONE";
    public static final String SCMAIL = "SCMAIL";
    public static final String SCNICK = "SCNICK";
    public static final String MMACCEPT = "MMACCEPT";
    
    /**
     * Starts at 0 and is not written by getContentValues, so it only changes through setId.
     */
    private int id;
    private String userId;
    private String event;
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getEvent() {
        return event;
    }
    
    public void setEvent(String event) {
        this.event = event;
    }
    
    /**
     * The id is left out, so a stored row gets its key from storage and not from this object.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("event", event);
        return values;
    }
    
    @Override
    public int hashCode() {
        int result = 17;
        // Hashes the int id alone, consistent with equals.
        result = LangUtils.hashCode(result, id);
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        
        if (this == obj)
            return true;
        if ( (obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        UserBehaviour other = (UserBehaviour) obj;
        
        // Compares only id. Two instances that never had setId called both hold 0 and are
        // therefore equal, even with different users or events.
        return this.id == other.id;
    }
    
}
