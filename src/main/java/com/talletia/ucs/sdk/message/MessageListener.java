package com.talletia.ucs.sdk.message;

import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireSendMessageResultPara;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementers must supply every method, since the interface declares no defaults.
 */
public interface MessageListener {
	void onErrorMessage(int errorCode, String message);
	void onErrorCleared(int errorCode, String message);
	void onWarning(String message);
	void onStatusChanged(int status);
	void onStatusCleared(int status);
	void onNotice(String message);
	void onCountChanged(String code, int value);
	void onListReceived(int status, String sip, String message);
	void onArrayReceived(int status, String sip, JSONArray array);
	void onJsonReceived(int status, JSONObject json);
	void onMessageJson(int status, String sip, String code, JSONObject json);
	/**
	 * Overloads onListReceived; a null third argument is ambiguous between the String and
	 * JSONArray forms and needs a cast.
	 */
	void onListReceived(int status, String sip, JSONArray json);
	void onJsonEvent(int status, JSONObject json);
	void onPairEvent(String code, String type);
	void onMessageRead(int status, String name, String type);
	void onCodeMessage(int status, String message);
	void onStringPairAlt(String type, String code);
	void onCodeDetail(int status, String message, String type);
	void onMessageDelivered(int status, String name, String type, String code);
	void onSendResult(int status, int type, String name, String sipId);
	void onSendFailed(int status, int type, String name, String sipId);
	
	void onQueryPubSrvResult(int status, FireQueryPubSrvResultPara result);
	void onSendMessageResult(FireSendMessageResultPara result);

	void onSendMessageFailed(FireSendMessageResultPara result);
    /**
     * Argument order is the reverse of onJsonReceived: JSON first, status second.
     */
    void onJsonWithCode(JSONObject code, int status);
    /**
     * Unlike most members, these three return a boolean, so implementers answer a check rather
     * than only being notified.
     */
    boolean isJsonValid(JSONObject json);

    void onTripleEvent(String status,String code,String type);
    void onPairChanged(String name,String status);
    void onTripleChanged(String name,String code,String cur);
    void onCodeJson(int status, JSONObject json);
    void onStringTripleAlt(String cur,String code,String type);
    boolean isJsonPending(JSONObject json);
    boolean isJsonHandled(JSONObject json);
	void onDetailJson(JSONObject object);
	void onDetailA(int status,String name,String type);
	void onDetailB(String name,String status);
	void onExtraJson(JSONObject object);
	void onExtraA(int status,String name,String type);
	void onExtraB(String name,String status);
	void onGroupA(int status,String name,String num);
	void onGroupB(String name,String num);
	void onFlagJson(JSONObject object);
	void onFlagA(int status,String name,String num);
	void onFlagB(String name,String num);
}
