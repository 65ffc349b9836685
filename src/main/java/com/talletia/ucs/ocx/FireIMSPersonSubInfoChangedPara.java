package com.talletia.ucs.ocx;

/**
 * A contact's photo index changed.
 */
public class FireIMSPersonSubInfoChangedPara {
	public String cURI;
	public String cPhotoIndex;
}
