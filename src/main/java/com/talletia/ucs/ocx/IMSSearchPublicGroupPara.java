package com.talletia.ucs.ocx;

/**
 * Search of public groups: the string searched, its type (1 name, 2 owner, 3 id) and the page.
 */
public class IMSSearchPublicGroupPara {
	public String SearchString;
	public int iSearchType;
	public int iPage;
}
