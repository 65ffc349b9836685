/*
 * Wraps one conference request for OcxNative.jni_bIMSConfMethod. Each constructor sets only the
 * member that matches its argument type and leaves the other members null, except cConfURI, which
 * starts as an empty string.
 */
package com.talletia.ucs.ocx;

public class FireIMSConfMethodPara {
	public FireConfControlPara fireConfControlPara;
	public FireConfAssistantCtr fireConfAssistantCtr;
	public FireQueryConfStruct fireQueryConfStruct;
	/**
	 * Starts as empty rather than null, so it is non-null unless the String constructor is given
	 * null.
	 */
	public String cConfURI = "";
	public FireDoOrderConfNotifyStruct fireDoOrderConfNotifyStruct;
	public ConfVidoMethod ConfVidoMethod;
	
	/**
	 * All six constructors take one reference argument, so a bare null literal does not compile;
	 * cast it to pick a constructor.
	 */
	public FireIMSConfMethodPara(ConfVidoMethod confVidoMethod) {
		this.ConfVidoMethod = confVidoMethod;
	} 
	
	public FireIMSConfMethodPara(FireConfControlPara fireConfControlPara) {
		this.fireConfControlPara = fireConfControlPara;
	} 

	public FireIMSConfMethodPara(FireConfAssistantCtr fireConfAssistantCtr) {
		this.fireConfAssistantCtr = fireConfAssistantCtr;
	}

	public FireIMSConfMethodPara(FireQueryConfStruct fireQueryConfStruct) {
		this.fireQueryConfStruct = fireQueryConfStruct;
	}

	public FireIMSConfMethodPara(String cConfURI) {
		this.cConfURI = cConfURI;
	}

	public FireIMSConfMethodPara(FireDoOrderConfNotifyStruct fireDoOrderConfNotifyStruct) {
		this.fireDoOrderConfNotifyStruct = fireDoOrderConfNotifyStruct;
	}
}
