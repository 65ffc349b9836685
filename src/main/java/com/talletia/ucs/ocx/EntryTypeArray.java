package com.talletia.ucs.ocx;

/**
 * One member entry of a public group, as the engine reports it in dealOnePublicGroup.
 */
public class EntryTypeArray {
	public String cURI;
	public String cDisplayName;
	public String cMemberType;
}
