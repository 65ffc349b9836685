package com.talletia.ucs.ocx;

/**
 * Query of a login uri by phone number or e-mail.
 */
public class QUERY_INFO_PARAM {
	public String cQueryInfo;
	public String cPassword;
}
