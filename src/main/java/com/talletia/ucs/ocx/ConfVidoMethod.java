/*
 * Holds the parameters of a conference video request sent through FireIMSConfMethodPara.
 */
package com.talletia.ucs.ocx;

public class ConfVidoMethod {
	public int	iNum; 
	public int	iType; 
	public String	cVideoMode;
	public	String		cConfURI;
	public	String		cUserURI;
	public int   iUserID;
}
