package com.talletia.ucs.ocx;

/**
 * Answer of a public service (queue) query: the service, the command (call, wait...), the queue length and the callee.
 */
public class FireQueryPubSrvResultPara {
	public String cPubSrv;
	public String cCmd;
	public String cNum;
	public String cCallee;
}
