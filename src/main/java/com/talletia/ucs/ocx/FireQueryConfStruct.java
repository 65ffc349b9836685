package com.talletia.ucs.ocx;

/**
 * Query of conferences by type, media and status (-1 = any).
 */
public class FireQueryConfStruct {
	public int iConfType;
	public int iMediaType;
	public int iStatus;
}
