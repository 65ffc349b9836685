package com.talletia.ucs.ocx;

/**
 * One offline message of a user.
 */
public class FireIMSGotMsgList {
	public String cMsgID;
	public String cSender;
	public String cSendedTime;
	public String pBody;
}
