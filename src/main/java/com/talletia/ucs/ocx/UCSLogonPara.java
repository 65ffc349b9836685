/*
 * Holds the logon settings handed to OcxNative's logon calls. The server ports, SIP server address
 * and XCAP domain take SdkConfig values read when each instance is created. apPort, sbcPort,
 * apDomain and sbcDomain start as 0 or null.
 */
package com.talletia.ucs.ocx;

import com.talletia.ucs.sdk.config.SdkConfig;

/**
 * Para of logon ucs,for jni
 */
public class UCSLogonPara{
	
	public String chSoftPhone =  "";
	public String chPassword = "";//PWD
	public String chSSIP = "";//ID
	public String chVersion = "";
    public static final  int SCENE = 6;
    public long lSSPort = SdkConfig.ssPort; 
	public String chSipServerIP = SdkConfig.sipServerIp;//sipip
	public long lSipServerPort = SdkConfig.sipServerPort;;//sipdk 
	public long apPort;
	public long sbcPort;
	public String apDomain;
	public String sbcDomain;
	public String xcapDomain = SdkConfig.xcapDomainName;//dkxcapdomain
	public long httpPort = SdkConfig.httpPort;
	public String cAddrlistEtag = "";
	public String RosterMAXEtag = "";
	public String cMyInfoEtag = "";
	public String chPgm = "";
	
	
	
}
