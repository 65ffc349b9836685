package com.talletia.ucs.ocx;

/**
 * Conference control event from the engine.
 */
public class FireConfControlEvent {
	public String cConfURI;
	public String cMasterURI;
	public int iConfType;
}
