package com.talletia.ucs.ocx;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.PhotoCallback;
import com.talletia.ucs.sdk.interf.ImUiCallbackInterface;
import com.talletia.ucs.sdk.interf.UcsLoginCallbackInterface;
import com.talletia.ucs.sdk.message.ImsStateListener;
import com.talletia.ucs.sdk.message.MessageListener;
import com.talletia.xcap.data.PublicGroupInfo;
import com.talletia.xcap.data.QueryUserInfo;
import com.talletia.xcap.sdk.IXcapSDK;
import com.talletia.xcap.sdk.callback.IXcapCallback;
import com.talletia.xcap.sdk.request.IXcap;
import com.talletia.xcap.sdk.request.impl.XcapImpl;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hub the native engine and the XCAP client call back. The static fire* methods are called by
 * native code through their JNI names, so renaming one or changing its signature breaks the
 * engine's answer. The one instance is the XCAP client's callback (IXcapCallback). Each event goes
 * to the registered login callback (ulci) or to the IM handler that the screens read
 * (MessageDispatcher, as MessageListener); an event that none of them handles is only logged.
 */
public class OcxEventCallBack implements IXcapSDK, IXcapCallback {
	private static final String TAG = OcxEventCallBack.class.getSimpleName();

	/** The callback of the XCAP client. */
	private static final OcxEventCallBack INSTANCE = new OcxEventCallBack();

	/**
	 * XCAP requests. Created by the first registration, so the registering classes can read it
	 * right after registering.
	 */
	public static IXcap xcap;

	/** Login callbacks; the last registration wins. */
	public static ImsStateListener ulci;

	/** IM callbacks under the sdk.interf names. */
	private static ImUiCallbackInterface imUiCallback;

	/** IM callbacks under the sdk.message names. */
	private static MessageListener messageListener;

	private static void initXcap() {
		if (xcap == null) {
			xcap = new XcapImpl(INSTANCE);
		}
	}

	public static void addImUiCallbackInterface(ImUiCallbackInterface callback) {
		imUiCallback = callback;
		initXcap();
	}

	public static void addImUiCallbackInterface(MessageListener listener) {
		messageListener = listener;
		initXcap();
	}

	public static void addUcsLoginCallbackInterface(ImsStateListener listener) {
		ulci = listener;
		initXcap();
	}

	public static void addUcsLoginCallbackInterface(UcsLoginCallbackInterface callback) {
		if (callback instanceof ImsStateListener) {
			ulci = (ImsStateListener) callback;
		} else {
			ulci = new LoginCallbackAdapter(callback);
		}
		initXcap();
	}

	/**
	 * Logon accepted by the server. The user's info goes first to the IM callback, which keeps
	 * it, then the login callback takes the user online.
	 * 
	 * @param pLoginInfo JSON of the user's info ("pim", "cmdmsgsnum"; "etag_person", "name", ...)
	 */
	public static void fireLoginSuccess(String pLoginInfo) {
		Logger.debug(TAG, "fireLoginSuccess " + pLoginInfo);
		if (noLoginCallback()) {
			return;
		}
		JSONObject json = toJson(pLoginInfo);
		if (messageListener != null) {
			messageListener.isJsonAccepted(json);
		}
		ulci.loginSuccess(json);
	}

	/**
	 * Logon refused or not reached.
	 * 
	 * @param iReason 0 network, 1 account, 2 password, 3 timeout
	 */
	public static void fireLoginFailure(int iReason) {
		Logger.debug(TAG, "fireLoginFailure " + iReason);
		if (noLoginCallback()) {
			return;
		}
		ulci.loginFailure(iReason);
	}

	/**
	 * The account is registered by another client: the login callback decides whether the logon
	 * is forced (jni_bForceLogonServer takes the account over).
	 */
	public static void fireLoginDecision() {
		Logger.debug(TAG, "fireLoginDecision");
		if (noLoginCallback()) {
			return;
		}
		ulci.loginDecision();
	}

	/** Another client has forced a logon with the account: this one is logged off. */
	public static void fireKickedOut() {
		Logger.debug(TAG, "fireKickedOut");
		if (noLoginCallback()) {
			return;
		}
		ulci.dealKickedOut();
	}

	/** Logout from the server done. */
	public static void fireLogoutSuccess() {
		Logger.debug(TAG, "fireLogoutSuccess");
		if (noLoginCallback()) {
			return;
		}
		ulci.logoutSuccess();
	}

	/**
	 * Result of a message sent with jni_bIMSSendMessage: iResult 202 accepted, else failed;
	 * lSrvMsgID the server's id, lSendTime the server's time in seconds. For the type-39 control
	 * messages pLocalMsgID holds the peer's id and pSendMsg the JSON sent, whose "opetype" names
	 * the handler: a friend request (AddCont), its answer (agree, reject), a delete (DelCont); the
	 * others (remote camera, add reply) go to onSendMessageFailed. Called by the engine on a thread
	 * of its own; it is handled on the app's main thread.
	 * 
	 * @param pReceiverInfo what the receiver gives back: for a friendship made at once its profile
	 *            {"pim1", "etag"}, for a delete {"uri", "etag"}; else empty
	 */
	public static void fireSendMessageResult(final FireSendMessageResultPara para, final String pReceiverInfo) {
		Logger.debug(TAG, "fireSendMessageResult " + para.nType + ", " + para.iResult);
		post(new Runnable() {
			@Override
			public void run() {
				dealSendResult(para, pReceiverInfo);
			}
		});
	}

	private static void dealSendResult(FireSendMessageResultPara para, String pReceiverInfo) {
		if (messageListener == null) {
			unhandled("fireSendMessageResult", (int) para.iResult);
		} else if (para.nType == 39) {
			String opetype = toJson(para.pSendMsg).optString("opetype");
			int iResult = (int) para.iResult;
			if ("AddCont".equals(opetype)) {
				messageListener.onSendResult(iResult, para.pSendMsg, pReceiverInfo);
			} else if ("agree".equals(opetype) || "reject".equals(opetype)) {
				messageListener.onCodeDetail(iResult, para.pSendMsg, pReceiverInfo);
			} else if ("DelCont".equals(opetype)) {
				messageListener.onDetailA(iResult, para.pSendMsg, pReceiverInfo);
			} else {
				messageListener.onSendMessageFailed(para);
			}
		} else {
			messageListener.onSendMessageResult(para);
		}
	}

	/**
	 * A message or notice that the server pushes to the logged-on account, called by the engine
	 * on a thread of its own; it is handled on the app's main thread. nType 0 a notice (JSON with
	 * "event": presence, friend requests and answers, deletes, home invitations and join
	 * requests, home changes), 1 a chat message (pFromURI the home, or the sender as pToURI too;
	 * pBody the message JSON), 2 a public account's news, 45 a home-network message, 39 a friend's
	 * control message, 47 an online remote-control request or answer.
	 */
	public static void fireIMSMessageArrived(final int nType, final String pFromURI, final String pToURI,
			final String pBody) {
		Logger.debug(TAG, "fireIMSMessageArrived " + nType + ", " + pFromURI);
		post(new Runnable() {
			@Override
			public void run() {
				dealMessage(nType, pFromURI, pToURI, pBody);
			}
		});
	}

	private static void dealMessage(int nType, String pFromURI, String pToURI, String pBody) {
		if (messageListener == null) {
			unhandled("message " + nType, 0);
		} else if (nType == 0) {
			messageListener.onNotice(pBody);
		} else if (nType == 1) {
			messageListener.onTripleEvent(pFromURI, pToURI, pBody);
		} else if (nType == 2) {
			messageListener.onExtraB(pFromURI, pBody);
		} else if (nType == 45) {
			messageListener.onGroupB(pFromURI, pBody);
		} else if (nType == 39) {
			// a friend's control message (JSON with "opetype": remote control asked, agreed, denied)
			messageListener.onStringTripleAlt(pFromURI, pBody);
		} else if (nType == 47) {
			// online remote control: "apply", "agree" or "deny"
			messageListener.onFlagB(pFromURI, contentJson(pBody));
		} else {
			unhandled("message " + nType, 0);
		}
	}

	private static String contentJson(String content) {
		try {
			return new JSONObject().put("content", content).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Result of jni_SetUserRelateInfo: iReturnCode 200 stored, else the server's refusal (0 not
	 * reached).
	 * 
	 * @param pUserInfo JSON of the fields sent ("pim1", "pim2") and, on success, the user's new
	 *            etag ("uetag")
	 */
	public static void fireSetUserRelateInfo(int iReturnCode, String pUserInfo) {
		Logger.debug(TAG, "fireSetUserRelateInfo " + iReturnCode);
		if (messageListener != null) {
			messageListener.onJsonReceived(iReturnCode, toJson(pUserInfo));
		}
	}

	/* ---------------- calls (the engine's call events) ---------------- */

	/**
	 * A call comes in: the IM callback shows it or, when the user cannot take it, hangs it up.
	 * 
	 * @param callingType 0 audio, 1 video
	 */
	public static void fireIncomingCall(String callingURI, int callingType) {
		Logger.debug(TAG, "fireIncomingCall " + callingURI + ", " + callingType);
		if (messageListener != null) {
			messageListener.onIncomingCall(callingURI, callingType);
		}
	}

	/**
	 * The state of the call with peerURI (Constants.CallStatus: 2 ringing, 4 busy, 5 left, 6 no
	 * reply, 18 rejected) goes to the call screens as message 10003.
	 */
	public static void fireCallStatus(String peerURI, int status) {
		Logger.debug(TAG, "fireCallStatus " + peerURI + ", " + status);
		broadcastCallMessage(10003, status, 0, peerURI);
	}

	/**
	 * The call with peerURI is connected: message 10004 to the call screens, and for a video call
	 * (callType 1) the video channel's result, 10021 (arg1 200, arg2 the type).
	 */
	public static void fireCallConnected(String peerURI, int callType) {
		Logger.debug(TAG, "fireCallConnected " + peerURI + ", " + callType);
		broadcastCallMessage(10004, 0, callType, peerURI);
		if (callType == 1) {
			broadcastCallMessage(10021, 200, callType, peerURI);
		}
	}

	/**
	 * The other side of the call asks to open (3) or close (5) the video: message 10013 to the call
	 * screens.
	 */
	public static void fireCallChange(String peerURI, int type) {
		Logger.debug(TAG, "fireCallChange " + peerURI + ", " + type);
		broadcastCallMessage(10013, type, 0, peerURI);
	}

	/* ---------------- conferences (the engine's conference events) ---------------- */

	/**
	 * An invitation to the conference confURI ("Video" or "Audio"): the IM callback shows it or,
	 * when the user cannot take it, refuses it.
	 */
	public static void fireConfCall(String confURI, String confType, String subject) {
		Logger.debug(TAG, "fireConfCall " + confURI + ", " + confType);
		if (messageListener != null) {
			messageListener.onStringTripleChanged(confURI, confType, subject);
		}
	}

	/**
	 * Result of creating (what 20200) or joining again (20209) the conference confURI, with its
	 * master and type (0 audio, 1 video) as a FireConfControlEvent; result 200 done.
	 */
	public static void fireConfControl(int what, int result, String confURI, String masterURI, int confType) {
		Logger.debug(TAG, "fireConfControl " + what + ", " + result + ", " + confURI);
		FireConfControlEvent event = new FireConfControlEvent();
		event.cConfURI = confURI;
		event.cMasterURI = masterURI;
		event.iConfType = confType;
		broadcastCallMessage(what, result, 0, event);
	}

	/**
	 * A member of the conference is "connecting", "connected" or "disconnected" (message 20211 with
	 * a FireConfStatusEvent).
	 */
	public static void fireConfMemberStatus(String confURI, String userURI, int userID, String status,
			String roles) {
		Logger.debug(TAG, "fireConfMemberStatus " + confURI + ", " + userURI + ", " + status);
		FireConfStatusEvent event = new FireConfStatusEvent();
		event.cConfURI = confURI;
		event.cUserURI = userURI;
		event.iUserID = userID;
		event.cStatus = status;
		event.cRoles = roles;
		broadcastCallMessage(20211, 200, 0, event);
	}

	/**
	 * A conference result about uri: 20100 the conference is over, 20202 the member is busy, 20206
	 * the member cannot be added.
	 */
	public static void fireConfResult(int what, int result, String uri) {
		Logger.debug(TAG, "fireConfResult " + what + ", " + result + ", " + uri);
		broadcastCallMessage(what, result, 0, uri);
	}

	/** The conference that the user dropped out of asks the user to join again ({"content": its uri}). */
	public static void fireInviteToOldConf(String jsonStr) {
		Logger.debug(TAG, "fireInviteToOldConf " + jsonStr);
		if (messageListener != null) {
			messageListener.onInviteToOldConf(jsonStr);
		}
	}

	private static void broadcastCallMessage(int what, int arg1, int arg2, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		SystemUtil.broadcastMessage(msg);
	}

	private static boolean noLoginCallback() {
		if (ulci == null) {
			Logger.warn(TAG, "no login callback");
		}
		return ulci == null;
	}

	private static JSONObject toJson(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			Logger.error(TAG, "not JSON: " + text);
			return new JSONObject();
		}
	}

	/** One search hit as the IM callback reads it. */
	private interface ResultItem<T> {
		JSONObject toJson(T hit) throws JSONException;
	}

	/**
	 * Search hits as {"query", "result":[...]}, without "query" when it is null; null when there
	 * are no hits or one does not convert.
	 */
	private static <T> String toResultJson(String query, List<T> hits, ResultItem<T> item) {
		if (hits == null) {
			return null;
		}
		try {
			JSONArray result = new JSONArray();
			for (T hit : hits) {
				result.put(item.toJson(hit));
			}
			return new JSONObject().putOpt("query", query).put("result", result).toString();
		} catch (JSONException e) {
			Logger.error(TAG, e.getMessage(), e);
			return null;
		}
	}

	private static boolean isSuccess(int iReturnCode) {
		return iReturnCode == 200 || iReturnCode == 202;
	}

	private static void unhandled(String event, int iReturnCode) {
		Logger.debug(TAG, event + ", " + iReturnCode + ": no callback handles it");
	}

	@Override
	public IXcapCallback getXcapCallback() {
		return this;
	}

	/* ---------------- XCAP results ---------------- */

	@Override
	public void fireVersionCompareResult(int iReturnCode, FireVersionCompareResult result) {
		Logger.debug(TAG, "fireVersionCompareResult " + iReturnCode);
		if (ulci != null) {
			ulci.checkUpdateResult(result);
		}
	}

	@Override
	public void firePreRegister(int iReturnCode, String param) {
		unhandled("firePreRegister", iReturnCode);
	}

	@Override
	public void onSearchURIByPhoneOrEmailResult(int iReturnCode, String uri) {
		unhandled("onSearchURIByPhoneOrEmailResult", iReturnCode);
	}

	@Override
	public void FireDoChgMyPassWord(int iReturnCode) {
		if (messageListener != null) {
			messageListener.onModifyPasswordResult(iReturnCode);
		}
	}

	@Override
	public void fireChangeUsername4Account(int iReturnCode, String userName, String param) {
		unhandled("fireChangeUsername4Account", iReturnCode);
	}

	@Override
	public void setUserIdenVerify(int iReturnCode) {
		unhandled("setUserIdenVerify", iReturnCode);
	}

	@Override
	public void onGetXcapInfoAck(int iReturnCode, List<String> auids) {
		unhandled("onGetXcapInfoAck", iReturnCode);
	}

	/**
	 * One user's details, as the IM callback reads them: {"pim1":{id:{"nickname", "signature",
	 * "headpic"}}, "pim2":{id:{"username", "sex", "birthday", "city", "mobile", "email",
	 * "etag"}}}; on failure only the id, {id:""}.
	 */
	@Override
	public void onGotOneListInfoAck(int iReturnCode, FireIMSGotUserInfoPara userInfo) {
		if (messageListener == null || userInfo == null) {
			unhandled("onGotOneListInfoAck", iReturnCode);
			return;
		}
		String userId = userInfo.cURI == null ? "" : SystemUtil.stripSipAddress(userInfo.cURI.trim());
		try {
			JSONObject json = new JSONObject().put(userId, "");
			if (isSuccess(iReturnCode)) {
				JSONObject brief = new JSONObject().put("nickname", userInfo.cName == null ? "" : userInfo.cName)
						.putOpt("signature", userInfo.cSignature)
						.put("headpic", userInfo.cPhotoIndex == null || userInfo.cPhotoIndex.isEmpty() ? "0"
								: userInfo.cPhotoIndex);
				JSONObject detail = new JSONObject().putOpt("username", userInfo.cRealName)
						.putOpt("sex", userInfo.cSex).putOpt("birthday", userInfo.cBirthday)
						.putOpt("city", userInfo.cCity).putOpt("mobile", userInfo.cMobileTel)
						.putOpt("email", userInfo.cEmailAddr)
						.put("etag", userInfo.cEtag == null ? "0" : userInfo.cEtag);
				json = new JSONObject().put("pim1", new JSONObject().put(userId, brief))
						.put("pim2", new JSONObject().put(userId, detail));
			}
			messageListener.onCodeJson(iReturnCode, json);
		} catch (JSONException e) {
			Logger.error(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onGetUserInfoAck(FireIMSGotUserInfoPara userInfo) {
		unhandled("onGetUserInfoAck", 0);
	}

	@Override
	public void onGetPubGroupInfoAck(int iReturnCode, List<PublicGroupInfo> groups) {
		unhandled("onGetPubGroupInfoAck", iReturnCode);
	}

	@Override
	public void onGetUserPhotoAck(int iReturnCode, FireIMSGotUserInfoPara photo) {
		if (photo != null) {
			new PhotoCallback(SystemUtil.stripSipAddress(photo.cURI), photo.cPhotoIndex).onResponse(
					new ByteArrayInputStream(String.valueOf(photo.cPhotoFile).getBytes()), 0);
		}
	}

	/**
	 * The login user's contacts and groups, as asked after the login with the local etags.
	 */
	@Override
	public void firePersonInfoResult(int iReturnCode, String param) {
		Logger.debug(TAG, "firePersonInfoResult " + iReturnCode);
		if (!isSuccess(iReturnCode)) {
			return;
		}
		JSONObject json = toJson(param);
		if (messageListener != null) {
			messageListener.isJsonValid(json);
			messageListener.isJsonPending(json);
		}
	}

	@Override
	public void getUserDetailInfoAck(int iReturnCode, String param) {
		if (isSuccess(iReturnCode) && imUiCallback != null) {
			imUiCallback.dealAllUserSimpleInfo(toJson(param));
		}
	}

	/**
	 * @param bodyXml the fields that were sent
	 */
	@Override
	public void fireSetUserRelateInfoResult(int iReturnCode, String bodyXml) {
		if (messageListener != null) {
			messageListener.onJsonReceived(iReturnCode, toJson(bodyXml));
		}
	}

	@Override
	public void java_FireIMSSetUserInfoResult(int iReturnCode, int content) {
		unhandled("java_FireIMSSetUserInfoResult", iReturnCode);
	}

	/**
	 * Users found by a search, as the JSON that the IM callback reads: {"result":[{"uri",
	 * "nickname", "username", "sex", "city"}]}.
	 */
	@Override
	public void onGetXcapQueryUserInfoAck(int iReturnCode, List<QueryUserInfo> users) {
		if (messageListener == null) {
			unhandled("onGetXcapQueryUserInfoAck", iReturnCode);
			return;
		}
		String content = toResultJson(null, users, new ResultItem<QueryUserInfo>() {
			@Override
			public JSONObject toJson(QueryUserInfo user) throws JSONException {
				return new JSONObject()
						.put("uri", user.uri == null ? "" : SystemUtil.stripSipAddress(user.uri))
						.put("nickname", user.displayName == null ? "" : user.displayName)
						.putOpt("username", user.username != null ? user.username : user.name1)
						.putOpt("sex", user.sex)
						.putOpt("city", user.city);
			}
		});
		messageListener.onErrorMessage(iReturnCode, content);
	}

	@Override
	public void onGetXcapQueryUserInfoAck(int iReturnCode, String keyWord, List<QueryUserInfo> users) {
		onGetXcapQueryUserInfoAck(iReturnCode, users);
	}

	@Override
	public void onGetAddressListAck(int iReturnCode, List<QueryUserInfo> users) {
		unhandled("onGetAddressListAck", iReturnCode);
	}

	@Override
	public void fireIMSApplyFriendToMyListResult(int iReturnCode, String userId, String bodyXml,
			String param) {
		unhandled("fireIMSApplyFriendToMyListResult", iReturnCode);
	}

	@Override
	public void fireIMSDealOneFriendReqResult(int iReturnCode, String userId, String bodyXml,
			String param) {
		unhandled("fireIMSDealOneFriendReqResult", iReturnCode);
	}

	@Override
	public void fireIMSDeleteOneFromMyFriendListResult(int iReturnCode, String userId, String bodyXml,
			String param) {
		unhandled("fireIMSDeleteOneFromMyFriendListResult", iReturnCode);
	}

	@Override
	public void fireIMSSearchFriendResult(int iReturnCode, String searchXml, String param) {
		unhandled("fireIMSSearchFriendResult", iReturnCode);
	}

	@Override
	public void java_FireIMSDelListResult(String uri, int iReturnCode) {
		unhandled("java_FireIMSDelListResult", iReturnCode);
	}

	@Override
	public void onGotOneRLS(int iReturnCode, String pURI, String pGroupName, String pListName,
			int iListNum, String other) {
		unhandled("onGotOneRLS", iReturnCode);
	}

	@Override
	public void fireIMSAddRLSMemberResult(int iReturnCode, String uri) {
		unhandled("fireIMSAddRLSMemberResult", iReturnCode);
	}

	@Override
	public void FireIMSDeleteRLSMemberResult(String serviceUri, String uri, int iReturnCode) {
		unhandled("FireIMSDeleteRLSMemberResult", iReturnCode);
	}

	@Override
	public void fireIMSBatchPsEvent(int iNum, int iReturnCode, FireIMSPsEventPara[] events) {
		if (imUiCallback != null) {
			imUiCallback.notifyMultiUserStatusChanged(iNum, iReturnCode, events);
		}
	}

	@Override
	public void java_FireIMSRuleSetEvent(int iReturnCode, RuleSetPara ruleSet) {
		unhandled("java_FireIMSRuleSetEvent", iReturnCode);
	}

	/**
	 * The black list is the notify list (type 0).
	 */
	@Override
	public void fireIMSGetBlackList(int iReturnCode, String param) {
		dealSpecialList(iReturnCode, param, 0);
	}

	@Override
	public void fireIMSAddBlackListMember(int iReturnCode, String param, String member) {
		unhandled("fireIMSAddBlackListMember", iReturnCode);
	}

	@Override
	public void fireIMSDelBlackListMember(int iReturnCode, String param, String member) {
		unhandled("fireIMSDelBlackListMember", iReturnCode);
	}

	/**
	 * The white list is the remote list (type 1).
	 */
	@Override
	public void fireIMSGetWhiteList(int iReturnCode, String param) {
		dealSpecialList(iReturnCode, param, 1);
	}

	private static void dealSpecialList(int iReturnCode, String param, int type) {
		if (!isSuccess(iReturnCode)) {
			return;
		}
		JSONObject json = toJson(param);
		if (messageListener != null) {
			messageListener.onJsonWithCode(json, type);
		}
	}

	@Override
	public void fireIMSAddWhiteListMember(int iReturnCode, String param, String member) {
		unhandled("fireIMSAddWhiteListMember", iReturnCode);
	}

	@Override
	public void fireIMSDelWhiteListMember(int iReturnCode, String param, String member) {
		unhandled("fireIMSDelWhiteListMember", iReturnCode);
	}

	@Override
	public void fireIMSAddDataToTrusteeshipListResult(int iReturnCode, String userId, String bodyXml,
			String param) {
		unhandled("fireIMSAddDataToTrusteeshipListResult", iReturnCode);
	}

	@Override
	public void fireIMSDelDataToTrusteeshipListResult(int iReturnCode, String userId, String bodyXml,
			String param) {
		unhandled("fireIMSDelDataToTrusteeshipListResult", iReturnCode);
	}

	/**
	 * What waited for the account's logon, as the server pushes it when logged on: iType 1 the
	 * chat messages (cSender the sender, or the home), 39 the friend notices and 43 the home
	 * notices (pBody the notice JSON).
	 */
	@Override
	public void onGetOfflineMsg(int iReturnCode, final int iType, final List<FireIMSGotMsgList> msgList) {
		if (msgList == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (FireIMSGotMsgList msg : msgList) {
					dealMessage(iType == 1 ? 1 : 0, msg.cSender, msg.cSender, msg.pBody);
				}
			}
		});
	}

	/**
	 * A page of a home's history, asked from lastMessageId back: the IM callback reads it as
	 * 20007 with the messages in the form of the home's pushed messages (pMsg), or 20009 when
	 * there are none; a failure is only logged.
	 */
	@Override
	public void fireIMSGotGroupAllHistoryMsgList(int iReturnCode, int iHistMsgNum, String lastMessageId,
			String pGroupURI, FireGroupHistoryMsgPara[] histMsgPara) {
		if (messageListener == null || !isSuccess(iReturnCode)) {
			unhandled("fireIMSGotGroupAllHistoryMsgList", iReturnCode);
			return;
		}
		JSONArray messages = new JSONArray();
		for (int i = 0; histMsgPara != null && i < histMsgPara.length; i++) {
			messages.put(toJson(histMsgPara[i].pMsg));
		}
		messageListener.onArrayReceived(messages.length() > 0 ? 20007 : 20009,
				SystemUtil.stripSipAddress(pGroupURI), messages.length() > 0 ? messages : null);
	}

	@Override
	public void getGroupHistoryInfoAck(int iReturnCode, String param) {
		unhandled("getGroupHistoryInfoAck", iReturnCode);
	}

	/**
	 * One home's details and members, as the IM callback reads them: {"gim1":{id:name},
	 * "gim2":{id:{"creater", "verifytype", "subject", "etag", "memberall":[ids]}},
	 * "gim3":{id:{member id:{"nickname"}}}}.
	 */
	@Override
	public void dealOnePublicGroup(int iReturnCode, String eTag, String pGroupName, String pGroupURI,
			int iMyRole, FireAttributeTypePara attribute, int iListNum, EntryTypeArray[] list) {
		if (messageListener == null || !isSuccess(iReturnCode)) {
			unhandled("dealOnePublicGroup", iReturnCode);
			return;
		}
		String groupId = SystemUtil.stripSipAddress(pGroupURI);
		try {
			JSONObject detail = new JSONObject().put("etag", eTag == null ? "0" : eTag);
			if (attribute != null) {
				detail.putOpt("creater", attribute.cCreator == null ? null
						: SystemUtil.stripSipAddress(attribute.cCreator.trim()))
						.put("verifytype", String.valueOf(attribute.iNeedPermit))
						.putOpt("subject", attribute.cSubject);
			}
			JSONArray all = new JSONArray();
			JSONObject members = new JSONObject();
			for (int i = 0; list != null && i < list.length; i++) {
				String memberId = SystemUtil.stripSipAddress(list[i].cURI);
				all.put(memberId);
				members.put(memberId, new JSONObject().putOpt("nickname", list[i].cDisplayName));
			}
			detail.put("memberall", all);
			messageListener.onExtraJson(new JSONObject()
					.put("gim1", new JSONObject().putOpt(groupId, pGroupName))
					.put("gim2", new JSONObject().put(groupId, detail))
					.put("gim3", new JSONObject().put(groupId, members)));
		} catch (JSONException e) {
			Logger.error(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void dealOnePublicGroupSimpleInfo(int iReturnCode, String pGroupName, String pGroupURI,
			FireIMSSearchGroupInfo info) {
		if (imUiCallback != null && info != null) {
			imUiCallback.dealGotOnePublicGroupSimpleInfo(pGroupName, pGroupURI, info);
		}
	}

	/**
	 * Homes found by a search; the IM callback reads them as {"query", "result":[{"group-uri",
	 * "group-name", "group-owner", "nickname" (the owner's), "group-subject", "need-permit"}]}.
	 */
	@Override
	public void onSearchPuGroupResult(int iReturnCode, String keyWord, FirePublicGroupExplorerPara[] groups) {
		if (messageListener != null) {
			String content = toResultJson(keyWord, groups == null ? null : Arrays.asList(groups),
					new ResultItem<FirePublicGroupExplorerPara>() {
						@Override
						public JSONObject toJson(FirePublicGroupExplorerPara group) throws JSONException {
							return new JSONObject()
									.put("group-uri", group.cGURI == null ? "" : SystemUtil.stripSipAddress(group.cGURI))
									.put("group-name", group.cGName == null ? "" : group.cGName)
									.put("group-owner", group.cOwnerURI == null ? ""
											: SystemUtil.stripSipAddress(group.cOwnerURI))
									.putOpt("nickname", group.cOwnerName)
									.putOpt("group-subject", group.cGSubject)
									.put("need-permit", group.iNeedPermit == 1 ? "true" : "false");
						}
					});
			messageListener.onListReceived(iReturnCode, keyWord, content);
		}
	}

	/**
	 * A home created: the IM callback reads {"guri", "etag"}; the answer carries no new etag of
	 * the user, so the user's present one goes with it.
	 */
	@Override
	public void fireIMSCreatePublicGroupResult(String groupName, String groupUri, int iReturnCode, int type) {
		if (messageListener == null) {
			unhandled("fireIMSCreatePublicGroupResult", iReturnCode);
			return;
		}
		String info = null;
		try {
			info = new JSONObject().put("guri", SystemUtil.stripSipAddress(groupUri))
					.put("etag", SystemUtil.getEtag()).toString();
		} catch (JSONException e) {
			Logger.error(TAG, e.getMessage(), e);
		}
		messageListener.onExtraA(isSuccess(iReturnCode) ? 200 : iReturnCode, groupName, info);
	}

	@Override
	public void fireIMSCreatePublicGroupResult(int iReturnCode, String groupName, String param) {
		unhandled("fireIMSCreatePublicGroupResult", iReturnCode);
	}

	@Override
	public void fireIMSDeletePublicGroupResult(String groupId, int iReturnCode) {
		if (messageListener != null) {
			messageListener.onMessageRead(iReturnCode, groupId);
		}
	}

	@Override
	public void fireIMSDelOnePublicGroupResult(int iReturnCode, String groupUri, String param) {
		unhandled("fireIMSDelOnePublicGroupResult", iReturnCode);
	}

	@Override
	public void invateOne2PubGroup(String userUri, String name, String groupUri, int iReturnCode) {
		if (messageListener != null) {
			messageListener.onGroupA(iReturnCode, groupUri, SystemUtil.stripSipAddress(userUri));
		}
	}

	/**
	 * The answer to a home invitation went through: an accepted one (isAccept 1) makes the user a
	 * member, which the IM callback adds (the home's details follow).
	 */
	@Override
	public void fireIMSDoPublicGroupInviteResult(int isAccept, String groupUri, String recommender,
			String name, int iReturnCode) {
		if (messageListener == null || isAccept != 1 || !isSuccess(iReturnCode)) {
			unhandled("fireIMSDoPublicGroupInviteResult", iReturnCode);
			return;
		}
		messageListener.onAcceptGroupInvite(SystemUtil.stripSipAddress(groupUri), null);
	}

	@Override
	public void fireIMSDoGroupJoinReqResult(String groupId, String proposerUri, String proposerName,
			int iReturnCode) {
		unhandled("fireIMSDoGroupJoinReqResult", iReturnCode);
	}

	@Override
	public void fireIMSReqJoinPublicGroupSendResult(String groupId, String recommender, int iReturnCode) {
		if (messageListener != null) {
			messageListener.onStatusChanged(iReturnCode);
		}
	}

	@Override
	public void fireIMSReqJoinPublicGroupResult(int iReturnCode, String param) {
		unhandled("fireIMSReqJoinPublicGroupResult", iReturnCode);
	}

	@Override
	public void fireIMSLeavePublicGroupResult(String proposerName, String groupUri, int iReturnCode) {
		if (messageListener != null) {
			messageListener.onCodeMessage(iReturnCode, groupUri);
		}
	}

	@Override
	public void fireIMSLeaveOnePublicGroupResult(int iReturnCode, String groupId, String param) {
		unhandled("fireIMSLeaveOnePublicGroupResult", iReturnCode);
	}

	@Override
	public void fireIMSDelFromMyPuGroupResult(String userUri, String groupId, int iReturnCode) {
		if (messageListener != null) {
			messageListener.onFlagA(iReturnCode, groupId, SystemUtil.stripSipAddress(userUri));
		}
	}

	@Override
	public void fireIMSDelMemberFromOnePublicGroupResult(int iReturnCode, String groupUri, String memberUri,
			String param) {
		unhandled("fireIMSDelMemberFromOnePublicGroupResult", iReturnCode);
	}

	@Override
	public void fireIMSDealOnePublicGroupRepResult(int iReturnCode, String groupId, int status, String param) {
		unhandled("fireIMSDealOnePublicGroupRepResult", iReturnCode);
	}

	@Override
	public void fireIMSInvateToOnePublicGroupResult(int iReturnCode, String groupId, String inviteeUri,
			String param) {
		unhandled("fireIMSInvateToOnePublicGroupResult", iReturnCode);
	}

	@Override
	public void fireIMSDealInvateToOnePublicGroupResult(int iReturnCode, String groupId, int status,
			String param) {
		unhandled("fireIMSDealInvateToOnePublicGroupResult", iReturnCode);
	}

	@Override
	public void fireIMSDispUICmdResult16(int iReturnCode, String groupId, String memberUri, String newName) {
		unhandled("fireIMSDispUICmdResult16", iReturnCode);
	}

	@Override
	public void changeDPNameInPuGroupResult(int iReturnCode, String groupId, String newName) {
		unhandled("changeDPNameInPuGroupResult", iReturnCode);
	}

	/**
	 * A home's name (modifyType 1, "gname") or subject (3, "subject") changed by the user; the
	 * XCAP client reports it with no return code.
	 */
	@Override
	public void java_FireModifyGroupInfoResult(int modifyType, String groupId, String value) {
		if (messageListener == null) {
			unhandled("java_FireModifyGroupInfoResult", modifyType);
			return;
		}
		try {
			messageListener.onMessageJson(200, SystemUtil.stripSipAddress(groupId),
					new JSONObject().put(modifyType == 1 ? "gname" : "subject", value).toString(), null);
		} catch (JSONException e) {
			Logger.error(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void fireIMSModifyPublicGroupMemberInfoResult(int iReturnCode, String groupId, String memberId,
			String nickName, String param) {
		unhandled("fireIMSModifyPublicGroupMemberInfoResult", iReturnCode);
	}

	@Override
	public void fireIMSModifyPublicGroupMemberTypeResult(int iReturnCode, String param) {
		unhandled("fireIMSModifyPublicGroupMemberTypeResult", iReturnCode);
	}

	@Override
	public void fireIMSModifyPublicGroupAttrResult(int iReturnCode, String groupId, String attr, String param) {
		unhandled("fireIMSModifyPublicGroupAttrResult", iReturnCode);
	}

	@Override
	public void fireIMSSearchPublicGroupResult(int iReturnCode, String groupId, String param) {
		unhandled("fireIMSSearchPublicGroupResult", iReturnCode);
	}

	@Override
	public void querylastConference(String confUri) {
		unhandled("querylastConference", 0);
	}

	@Override
	public void fireReleaseConfMember(int iReturnCode, String memberUri) {
		unhandled("fireReleaseConfMember", iReturnCode);
	}

	@Override
	public void queryPubSrvInfo(int iReturnCode, FireQueryPubSrvResultPara result) {
		if (messageListener != null) {
			messageListener.onQueryPubSrvResult(iReturnCode, result);
		}
	}

	@Override
	public void readPGM(int iReturnCode, int pgmCmd, String xmlData, String param) {
		unhandled("readPGM", iReturnCode);
	}

	@Override
	public void writePGM(int iReturnCode, int pgmCmd, String xmlData, String param) {
		unhandled("writePGM", iReturnCode);
	}
}
