/*
 * Holds one conference member's identity, picture number and connection status, with the int
 * fields set to -1 until assigned.
 */
package com.talletia.ucs.sdk.entity;

public class ConfMemberInfo {
    
    public static final int STATUS_CONNECTED = 0;
    public static final int STATUS_CONNECTING = 1;
    public String userId;
    public int iPicNo = -1;
    public int iUserID = -1;
    public int status = -1;
}
