package com.talletia.ucs.ocx;

/**
 * Read indication of one conversation: the peer or group and the id of the last message read.
 */
public class FireMsgIndicationPara {
	public String cURI;
	public long lMsgID;
}
