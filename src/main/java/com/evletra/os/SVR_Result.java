/*
 * Holds a server reply: a return code, a success flag, and returned name-value pairs starting as
 * an empty list.
 */
package com.evletra.os;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class SVR_Result {
	public int ReturnCode;
	public boolean isSuccess;
	public ArrayList<NameValuePair> ReturnVals;

	public SVR_Result() {
		this.ReturnVals = new ArrayList<NameValuePair>();
	}
}
