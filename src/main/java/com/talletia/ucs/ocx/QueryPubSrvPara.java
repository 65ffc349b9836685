package com.talletia.ucs.ocx;

/**
 * Query to a public service (check_in / check_out of its queue).
 */
public class QueryPubSrvPara {
	public String cPubSrv;
	public String cCmd;
	public String cType;
	public String cIdentity;
}
