/*
 * Holds the user URI, conference URI, type and result of a conference video event.
 */
package com.talletia.ucs.ocx;

public class ConfVideoEvent{
	public String cUserURI;
	public String cConfURI;
	public int iType;
	public int	iResultCode;
	public String	cResult;
}
