package com.talletia.ucs.ocx;

/**
 * One history message of a public group.
 */
public class FireGroupHistoryMsgPara {
	public String cLocalMsgID;
	public String cSender;
	public String cTime;
	public String pMsg;
}
