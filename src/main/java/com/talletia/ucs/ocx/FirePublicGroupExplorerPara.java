package com.talletia.ucs.ocx;

/**
 * One public group found by a search.
 */
public class FirePublicGroupExplorerPara {
	public String cGURI;
	public String cGName;
	public String cOwnerURI;
	public String cOwnerName;
	public String cGSubject;
	public String cIdentifier;
	public String cClass;
	public int iNeedPermit;
}
