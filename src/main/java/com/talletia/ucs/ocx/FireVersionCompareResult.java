package com.talletia.ucs.ocx;

/**
 * Result of the version check: return code, action, current version, download url and size, description, server time (seconds).
 */
public class FireVersionCompareResult {
	public int iReturnCode;
	public int iAction;
	public String cCurrent;
	public String cDownLoadUrl;
	public long iUpdateFileSize;
	public String cVersionDescribe;
	public String ctimestamp;
}
