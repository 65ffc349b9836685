package com.talletia.ucs.ocx;

/**
 * A new object has iResult 0, which the field comment reads as success.
 */
public class FireSendMessageResultPara {	
	public long nType;    	// the request Type
	public long	lSendTime;		 // handle message time, timestruct
	public long  iResult;			// ResultCode. 0 means success
	public long	lSrvMsgID;		// server sms no.
	public long  nSequence;		// no.
	public long  nSum;				// total 
	public String  pReceiverURI;  // receiver information key
	public String  pSendMsg;      // message bufferID
	public String  pLocalMsgID;  // local buffer
	
	
}
