/*
 * Public-field bundle of the parameters for a conference request. It has no logic, and every
 * String field starts as null.
 */
package com.talletia.ucs.sdk.entity;

public class SendConfReqPara {
    
    public String ConfType = null;
    
    public String ConfURI = null;
    
    public int iDoType;
    
    public int iUserID;
    
    public int iType;
    
    public int iSubType;
    
    public String memberURI;
    
    public String cConfPassword; // 会议密码
    
    public String cVideoType;// 视频模式
    
}
