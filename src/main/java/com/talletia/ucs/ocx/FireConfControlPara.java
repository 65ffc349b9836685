package com.talletia.ucs.ocx;

/**
 * Conference control request; iType selects the operation (1 create, 2 add, 3 invite, 4 remove, 5, 6 mode).
 */
public class FireConfControlPara {
	public int iType;
	public String cConfURI;
	public String cMemberURI;
	public String cSubject;
	public String cConfPassword;
	public String cMasterPass;
	public String cMemberPass;
	public String cVisitorPass;
	public int iConfType;
	public int iMaxNum;
	public int iVideoNum;
	public int iPeriod;
	public int iReleaseMode;
	public int iLimiteTime;
	public int iInitMemberNum;
	public int iDoType;
	public int iUserID;
}
