package com.talletia.ucs.ocx;

/**
 * Presence event of one user.
 */
public class FireIMSPsEventPara {
	public String cSipFromURI;
	public String cURI;
	public String cNote;
	public String CTerminalType;
}
