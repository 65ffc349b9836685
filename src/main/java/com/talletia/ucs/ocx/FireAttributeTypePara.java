package com.talletia.ucs.ocx;

/**
 * Attributes of a public group (creator, subject, topic, whether joining needs permission).
 */
public class FireAttributeTypePara {
	public String cCreator;
	public String cSubject;
	public String cTopic;
	public int iNeedPermit;
}
