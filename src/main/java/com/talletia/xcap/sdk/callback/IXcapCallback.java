package com.talletia.xcap.sdk.callback;

import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;
import com.talletia.ucs.ocx.FireIMSGotMsgList;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;
import com.talletia.ucs.ocx.FirePublicGroupExplorerPara;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireVersionCompareResult;
import com.talletia.ucs.ocx.RuleSetPara;
import com.talletia.xcap.data.PublicGroupInfo;
import com.talletia.xcap.data.QueryUserInfo;

import java.util.List;

/**
 * Results of the xcap requests, as XcapMsgDispatch delivers them. iReturnCode is the http
 * response code of the request (Request.CODE_CONN_ERROR / CODE_TIMEOUT when no answer came).
 */
public interface IXcapCallback {

    // ---- version, registration, account ----

    void fireVersionCompareResult(int iReturnCode, FireVersionCompareResult result);

    void firePreRegister(int iReturnCode, String param);

    void onSearchURIByPhoneOrEmailResult(int iReturnCode, String uri);

    void FireDoChgMyPassWord(int iReturnCode);

    void fireChangeUsername4Account(int iReturnCode, String userName, String param);

    void setUserIdenVerify(int iReturnCode);

    void onGetXcapInfoAck(int iReturnCode, List<String> auids);

    // ---- user info ----

    void onGotOneListInfoAck(int iReturnCode, FireIMSGotUserInfoPara userInfo);

    void onGetUserInfoAck(FireIMSGotUserInfoPara userInfo);

    void onGetPubGroupInfoAck(int iReturnCode, List<PublicGroupInfo> groups);

    void onGetUserPhotoAck(int iReturnCode, FireIMSGotUserInfoPara photo);

    void firePersonInfoResult(int iReturnCode, String param);

    void getUserDetailInfoAck(int iReturnCode, String param);

    void fireSetUserRelateInfoResult(int iReturnCode, String bodyXml);

    void java_FireIMSSetUserInfoResult(int iReturnCode, int content);

    // ---- contacts, search, presence ----

    void onGetXcapQueryUserInfoAck(int iReturnCode, List<QueryUserInfo> users);

    void onGetXcapQueryUserInfoAck(int iReturnCode, String keyWord, List<QueryUserInfo> users);

    void onGetAddressListAck(int iReturnCode, List<QueryUserInfo> users);

    void fireIMSApplyFriendToMyListResult(int iReturnCode, String userId, String bodyXml, String param);

    void fireIMSDealOneFriendReqResult(int iReturnCode, String userId, String bodyXml, String param);

    void fireIMSDeleteOneFromMyFriendListResult(int iReturnCode, String userId, String bodyXml,
            String param);

    void fireIMSSearchFriendResult(int iReturnCode, String searchXml, String param);

    void java_FireIMSDelListResult(String uri, int iReturnCode);

    void onGotOneRLS(int iReturnCode, String pURI, String pGroupName, String pListName, int iListNum,
            String other);

    void fireIMSAddRLSMemberResult(int iReturnCode, String uri);

    void FireIMSDeleteRLSMemberResult(String serviceUri, String uri, int iReturnCode);

    void fireIMSBatchPsEvent(int iNum, int iReturnCode, FireIMSPsEventPara[] events);

    void java_FireIMSRuleSetEvent(int iReturnCode, RuleSetPara ruleSet);

    // ---- black, white and trust lists ----

    void fireIMSGetBlackList(int iReturnCode, String param);

    void fireIMSAddBlackListMember(int iReturnCode, String param, String member);

    void fireIMSDelBlackListMember(int iReturnCode, String param, String member);

    void fireIMSGetWhiteList(int iReturnCode, String param);

    void fireIMSAddWhiteListMember(int iReturnCode, String param, String member);

    void fireIMSDelWhiteListMember(int iReturnCode, String param, String member);

    void fireIMSAddDataToTrusteeshipListResult(int iReturnCode, String userId, String bodyXml,
            String param);

    void fireIMSDelDataToTrusteeshipListResult(int iReturnCode, String userId, String bodyXml,
            String param);

    // ---- messages ----

    void onGetOfflineMsg(int iReturnCode, int iType, List<FireIMSGotMsgList> msgList);

    void fireIMSGotGroupAllHistoryMsgList(int iReturnCode, int iHistMsgNum, String lastMessageId,
            String pGroupURI, FireGroupHistoryMsgPara[] histMsgPara);

    void getGroupHistoryInfoAck(int iReturnCode, String param);

    // ---- public groups ----

    void dealOnePublicGroup(int iReturnCode, String eTag, String pGroupName, String pGroupURI,
            int iMyRole, FireAttributeTypePara attribute, int iListNum, EntryTypeArray[] list);

    void dealOnePublicGroupSimpleInfo(int iReturnCode, String pGroupName, String pGroupURI,
            FireIMSSearchGroupInfo info);

    void onSearchPuGroupResult(int iReturnCode, String keyWord, FirePublicGroupExplorerPara[] groups);

    void fireIMSCreatePublicGroupResult(String groupName, String groupUri, int iReturnCode, int type);

    void fireIMSCreatePublicGroupResult(int iReturnCode, String groupName, String param);

    void fireIMSDeletePublicGroupResult(String groupId, int iReturnCode);

    void fireIMSDelOnePublicGroupResult(int iReturnCode, String groupUri, String param);

    void invateOne2PubGroup(String userUri, String name, String groupUri, int iReturnCode);

    void fireIMSDoPublicGroupInviteResult(int isAccept, String groupUri, String recommender,
            String name, int iReturnCode);

    void fireIMSDoGroupJoinReqResult(String groupId, String proposerUri, String proposerName,
            int iReturnCode);

    void fireIMSReqJoinPublicGroupSendResult(String groupId, String recommender, int iReturnCode);

    void fireIMSReqJoinPublicGroupResult(int iReturnCode, String param);

    void fireIMSLeavePublicGroupResult(String proposerName, String groupUri, int iReturnCode);

    void fireIMSLeaveOnePublicGroupResult(int iReturnCode, String groupId, String param);

    void fireIMSDelFromMyPuGroupResult(String userUri, String groupId, int iReturnCode);

    void fireIMSDelMemberFromOnePublicGroupResult(int iReturnCode, String groupUri, String memberUri,
            String param);

    void fireIMSDealOnePublicGroupRepResult(int iReturnCode, String groupId, int status, String param);

    void fireIMSInvateToOnePublicGroupResult(int iReturnCode, String groupId, String inviteeUri,
            String param);

    void fireIMSDealInvateToOnePublicGroupResult(int iReturnCode, String groupId, int status,
            String param);

    void fireIMSDispUICmdResult16(int iReturnCode, String groupId, String memberUri, String newName);

    void changeDPNameInPuGroupResult(int iReturnCode, String groupId, String newName);

    void java_FireModifyGroupInfoResult(int modifyType, String groupId, String value);

    void fireIMSModifyPublicGroupMemberInfoResult(int iReturnCode, String groupId, String memberId,
            String nickName, String param);

    void fireIMSModifyPublicGroupMemberTypeResult(int iReturnCode, String param);

    void fireIMSModifyPublicGroupAttrResult(int iReturnCode, String groupId, String attr, String param);

    void fireIMSSearchPublicGroupResult(int iReturnCode, String groupId, String param);

    // ---- conference, public services, PGM ----

    void querylastConference(String confUri);

    void fireReleaseConfMember(int iReturnCode, String memberUri);

    void queryPubSrvInfo(int iReturnCode, FireQueryPubSrvResultPara result);

    void readPGM(int iReturnCode, int pgmCmd, String xmlData, String param);

    void writePGM(int iReturnCode, int pgmCmd, String xmlData, String param);
}
