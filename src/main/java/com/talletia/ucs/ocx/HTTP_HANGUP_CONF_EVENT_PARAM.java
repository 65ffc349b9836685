package com.talletia.ucs.ocx;

public class HTTP_HANGUP_CONF_EVENT_PARAM {
	public String cConfURI;		//º‰¯Ì∫≈¬Î
	public String cMemberURI;	//≥Ô«±∑Áº”’ﬂID
	/**
	 * Package access only, unlike the other fields, so code outside this package cannot read it
	 * directly.
	 */
	int iResultCode;	//≤Ÿ◊˜ΩÙπ˚
	public String cServer;     //≤Ÿ◊˜÷∏¡ÓµΩ≥∫±≥»€¡™∑˛ŒÒ∆˜µÿ÷∑
	public int legid;  	   //LEGID	
}
