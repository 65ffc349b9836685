/*
 * Declares the callbacks that an IM event consumer implements. Each delivers one result, mostly as
 * a return code plus strings, JSON objects or JSON arrays, or else as an ocx result object. Three
 * of them return a boolean to the caller instead of void, so an implementation must give an answer
 * about its argument rather than only react to it.
 */
package com.talletia.ucs.sdk.message;

import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireSendMessageResultPara;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM events of the engine, as MessageDispatcher handles them. Implementers must supply every
 * method, since the interface declares no defaults.
 */
public interface MessageListener {
	void onListReceived(int iReturnCode, String operationType, String pResult);
	void onStatusChanged(int iReturnCode);
	void onCountChanged(int iReturnCode, int pOperateResult, String pRecordInfo, String pFullInfo);
	/**
	 * The result arrives as a FireQueryPubSrvResultPara object rather than as strings or JSON, so
	 * its fields come from that class.
	 */
	void onQueryPubSrvResult(int iReturnCode, FireQueryPubSrvResultPara pPara);
	void onJsonWithCode(JSONObject recordsInfo, int iReturnCode);
	void onMessageJson(int iReturnCode, String groupId, String content, JSONObject iContentData);
	void onUserHistoryMessages(int iReturnCode, String pSrcURI, JSONArray iMessages);
	void onJsonEvent(int iReturnCode, JSONObject iPresenceInfo);
	/**
	 * Takes the same parameter type as onSendMessageFailed, so only the method that is called
	 * tells the two outcomes apart.
	 */
	void onSendMessageResult(FireSendMessageResultPara iSendRet);
	void onInviteToOldConf(String jsonStr);
	void onIncomingCall(String callingURI, int callingType);
	void onAcceptGroupInvite(String groupId, String groupInfo);
	void onMessageSendStatus(String msgId, String status, String extra);
	/**
	 * The boolean goes back to the caller, as it does from isJsonValid and isJsonPending.
	 */
	boolean isJsonAccepted(JSONObject iLoginInfo);
	void onModifyPasswordResult(int iReturnCode);
	void onErrorMessage(int iReturnCode, String content);
	void onCodeMessage(int iReturnCode, String groupId);
	void onCodeDetail(int iReturnCode, String pExtraData, String callbackData);
	void onCodeJson(int iReturnCode, JSONObject json);
	void onStringTripleAlt(String from, String body);
	void onStringTripleChanged(String conferenceURI, String conferenceType, String subject);
	boolean isJsonValid(JSONObject iRecordsInfo);
	/**
	 * Has the same parameter list as onUserHistoryMessages, so an implementation cannot tell the
	 * two apart by argument types.
	 */
	void onArrayReceived(int iReturnCode, String pSrcURI, JSONArray iMessages);
	void onMessageReceived(int iReturnCode, String groupId, String userId, String content);
	void onSendFailed(int iReturnCode, int iOptionType, String pTotalInfo, String pFullInfo);
	void onMessageRead(int iReturnCode, String groupId);
	void onSendResult(int iReturnCode, String pTimeStamp, String pTotalInfo);
	void onJsonReceived(int iReturnCode, JSONObject iUserInfo);
	void onSendMessageFailed(FireSendMessageResultPara iSendRet);
	void onNotice(String jsonStr);
	void onStringPairAlt(String sessionId, String strMemInfo);
	void onTripleEvent(String from, String to, String body);
	boolean isJsonPending(JSONObject iGroupInfo);
	void onDetailA(int iReturnCode, String pExtraData, String pFullInfo);
	void onDetailB(String from, String body);
	void onDetailJson(JSONObject iGroupInfo);
	void onExtraA(int iReturnCode, String pName, String pSuccessInfo);
	void onExtraB(String from, String body);
	void onExtraJson(JSONObject iGroupInfo);
	void onFlagA(int iReturnCode, String pIdentify, String pGroupID);
	void onFlagB(String pFromURI, String pContent);
	void onFlagJson(JSONObject iGroupInfo);
	void onGroupA(int iReturnCode, String groupId, String userId);
	void onGroupB(String pFromURI, String pContent);
}
