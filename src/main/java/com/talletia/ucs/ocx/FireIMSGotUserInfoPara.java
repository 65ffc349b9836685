package com.talletia.ucs.ocx;

/**
 * Personal information of one user (name, spellings, phones, addresses, photo, etag), as parsed
 * from the XCAP user-info document or written to it.
 */
public class FireIMSGotUserInfoPara {
	public String cURI;
	public String cUcNum;
	public String cName;
	public String cRealName;
	public String cFullSpelling;
	public String cShortSpelling;
	public String cFullSpelling1;
	public String cShortSpelling1;
	public int iVersionType;
	public String cSex;
	public int iOld;
	public String cBirthday;
	public String cMobileTel;
	public String cBusinessPhone;
	public String cBusinessPhoneType;
	public String cFaxNum;
	public String cEmailAddr;
	public String cOfficeAddr;
	public String cOtherAddr;
	public String cCountry;
	public String cZone;
	public String cCity;
	public String cSignature;
	public String cAreaCode;
	public int iAreaCodeFlag;
	public String cEtag;
	public String cPhotoIndex;
	public String cPhotoFile;
}
