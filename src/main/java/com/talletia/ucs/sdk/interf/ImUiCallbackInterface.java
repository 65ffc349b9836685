/*
 * Callback contract through which the IM layer hands results and notifications to the UI, one
 * method per event. It covers presence, user search and profile data, messages, special lists,
 * public services and public groups. Payloads arrive as plain strings and ints, JSON objects or
 * the ocx parameter classes, several of them as arrays paired with a separate count. The interface
 * itself imposes no call order.
 */
package com.talletia.ucs.sdk.interf;

import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;
import com.talletia.ucs.ocx.FireGroupInvitePara;
import com.talletia.ucs.ocx.FireGroupJoinPara;
import com.talletia.ucs.ocx.FireIMSGotMsgList;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPersonSubInfoChangedPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;
import com.talletia.ucs.ocx.FireIMSSearchUserByDNamePara;
import com.talletia.ucs.ocx.FirePublicGroupExplorerPara;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireSendMessageResultPara;

import java.util.List;

import org.json.JSONObject;

public interface ImUiCallbackInterface {

    void dealUserRegisterMessage(String msgType, String msgText);

    void notifyUserStatusChanged(FireIMSPsEventPara paResult);

    /**
     * Batch status changes carry failure and success counts next to the array. Nothing in the
     * signature ties the array length to either count.
     */
    void notifyMultiUserStatusChanged(int s32Failed,int s32Succeed,FireIMSPsEventPara[] paResults);

    void dealHomeNetMessage(String pSenderURI, String pMessage);

    void dealOnlineRemoteMessage(String senderUri, String message);

    void dealSomeOneCallMe(String callerUri, int callType);

    void dealConfCall(String confId, String reci, String isAudioOnly);

    void notifyUserPresence(String sipUri, String openStatus,
                            String clientName, String activity, int activeSubscription);

    void dealSearchUserResult(int resultCode, String keyWord, String responseText,
                              String userId, int userCount,String url, int p_nSource);

    /**
     * listSize is passed next to the result array, so check it against the array length before
     * relying on it.
     */
    void dealSearchUserByDNameResult(int result, int listSize, String pCallback, FireIMSSearchUserByDNamePara[] fireIMSSearchUserByDNamePara);

    void dealModifyUserDpNameResult(String userId, String uri, String opCode, int result);

    void dealSetUserInfoResult(int result, String userId);

    /**
     * dealAllUserInfo and dealAllGroupInfo are the only handlers that return a value, a boolean
     * handed back to whatever code delivers the JSON.
     */
    boolean dealAllUserInfo(JSONObject userInfo);

    boolean dealAllGroupInfo(JSONObject groupInfo);

    void dealAllUserSimpleInfo(JSONObject userInfo);

    void dealOneUserInfo(String pInfoType,FireIMSGotUserInfoPara pIMSUserInfo, int bSelf);

    void dealModifyPasswordResult(int result);

    void dealMessageArrived(String SenderId, String SenderName, String id, String iType, String msgId);

    void dealSendMessageReport(String ID, String key, String value);
    /**
     * Shares its parameter type with dealSendAddDelUserMessageResult and dealSendMessageResult, so
     * one result object shape reaches three separate handlers.
     */
    void dealCallIOSResult(FireSendMessageResultPara resultPara);

    void dealSetUserPhotoResult(int result);

    void notifyUserPhotoChanged(FireIMSPersonSubInfoChangedPara fireIMSPersonSubInfoChangedPara);

    void dealUserPhoto(FireIMSGotUserInfoPara userPhotoInfo);

    void dealAddDelUserMessage(String type, String userUri, String username, String mobile);

    void dealSendAddDelUserMessageResult(FireSendMessageResultPara para);

    /**
     * Offline messages come as a List with a separate size argument, unlike the array-based
     * handlers.
     */
    void dealUserOfflineMsg(int size, List<FireIMSGotMsgList> fireIMSGotMsgListList);

    void dealGetSpecialList(JSONObject para, int iConfigMethod);

    /**
     * The add and delete results take the same four arguments in the same order: result code,
     * entry type, group name, content URI.
     */
    void dealAddSpecialListResult(int result, int entryType,String groupName,String contentUri);
    void dealDelSpecialListResult(int result, int entryType,String groupName, String contentUri);

    void dealQueryPublisherIdleState(int count, FireQueryPubSrvResultPara server);

    void dealPublicServiceMessage(String serverAddr, String content);

    void dealSubPublicGroupResult(String contentUri, int result);

    void dealGroupOfflineMsg(String subject);

    void dealReqJoinPublicGroupResult(String groupId, String groupName, int result);

    void dealCreatePublicGroupResult(String groupId, String groupName, int result);

    void dealOnePublicGroup(String bcDisplayName, String bcSipUri, String pcInvitation, int listSize, FireAttributeTypePara pAttributeType,int joinType2, EntryTypeArray[] paEntryType);

    void dealModifyPublicGroupResult(String bcSipUri, int joinType, String displayName, int visiable, int result);
    void dealSendMessageResult(FireSendMessageResultPara resultPara);

    /**
     * Group history arrives as an array with a count num, an int unread flag and a nextToken
     * string.
     */
    void dealGroupHistoryMsg(int num, int isUnread, String nextToken, String publicGroupId, FireGroupHistoryMsgPara[] pHistoryMsg);

    void dealInviteToMyPublicGroupResult(String groupId, String groupName, int result);

    void dealInviteToMyPublicGroupSendResult(String groupId, String userId, String userName, int result);

    void dealGotOnePublicGroupSimpleInfo(String drn, String groupId, FireIMSSearchGroupInfo pSearchGroupInfo);

    void dealReqJoinPublicGroupSendResult(String groupId, int result);

    void dealSearchPubGroupResult(int count, String keyWord, FirePublicGroupExplorerPara[] groups);

    void dealLeavePublicGroupResult(String contentURI, String userURI, int result);

    void notifyPublicGroupDeleted(String contentURI);

    /**
     * Carries the operator's and the affected user's URIs and names separately, plus an int flag
     * and join type, in one positional call. Argument order matters because most of them are
     * Strings.
     */
    void notifyPublicGroupMemberChanged(int flag, String dstURI, String dname, String operator, String dOperatorName, String userURI, String userName, String nickname, String groupName, int joinType);

    void notifyDeleteFromPublicGroup(String URI, int result);

    void dealInviteToOldConf(String URI, String result);

    /**
     * Both operation results are Strings here, while most result handlers use int codes.
     */
    void dealAcceptPublicGroupInviteResult(String message, String operateResult, String operateResult2);

    void dealDeleteUserFromPubGroupResult(String dstURI, String userID, int flag);

    void dealPublicGroupInviteReq(FireGroupInvitePara para);

    void dealJoinMyPublicGroupReq(FireGroupJoinPara para);
}
