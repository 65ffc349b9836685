package com.talletia.ucs.ocx;

/**
 * Presence to publish: status note, mood, OS and terminal type.
 */
public class UCSIMSPsMethodPara {
	public String cNote;
	public String cMood;
	public String COsType;
	public String CTerminalType;
}
