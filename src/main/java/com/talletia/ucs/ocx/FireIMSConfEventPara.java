/*
 * Bundles the conference event objects into one holder, with query results held as an array. Every
 * member is public and starts as null.
 */
package com.talletia.ucs.ocx;

public class FireIMSConfEventPara {
	public FireConfControlEvent fireConfControlEvent;
	public FireConfAssistantCtrEvent fireConfAssistantCtrEvent;
	public FireConfStatusEvent fireConfStatusEvent;
	public FireQueryConfResutStructEvent fireQueryConfResutStructEvent[];
	public FireOrderConfNotifyStructEvent fireOrderConfNotifyStructEvent;
	public FireCancelOrderConfResutStructEvent fireCancelOrderConfResutStructEvent;
	public FirePreConfMemerList firePreConfMemerList;
	public ConfVideoEvent ConfVideoEvent;
}
