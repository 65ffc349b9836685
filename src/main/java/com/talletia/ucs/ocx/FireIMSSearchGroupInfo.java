package com.talletia.ucs.ocx;

/**
 * Simple info of one public group.
 */
public class FireIMSSearchGroupInfo {
	public String cCreator;
	public String cIdentifier;
	public String cSubject;
	public String cTopic;
}
