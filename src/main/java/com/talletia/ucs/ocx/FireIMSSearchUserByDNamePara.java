package com.talletia.ucs.ocx;

/**
 * One user found by display name.
 */
public class FireIMSSearchUserByDNamePara {
	public String pURI;
	public String pDName;
	public String pSex;
	public String pCity;
}
