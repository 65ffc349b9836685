package com.talletia.ucs.ocx;

/**
 * Parameters of a new public group and its first members.
 */
public class PublicGroupInputParaTemp {
	public String cGroupName;
	public String cGroupURI;
	public String cSubject;
	public String cType;
	public String cMyDisplayName;
	public long lMax;
	public long lDuration;
	public long lVisibitily;
	public long lNeedPermit;
	public int iListNum;
	public String[] GroupMemberList;
	public String[] GroupMemberDispList;
}
