/*
 * Static entry points that turn IM user-interface actions into SDK requests: profile and status
 * updates, contacts, blacklist and whitelist, public groups, user and group searches, chat
 * messages and conference hang-up. Each method builds its arguments from its inputs, from
 * Cache.currentUser and the cache tables, or from sync etags kept in user preferences. It packs
 * them into a JSON string or a parameter object and hands them to the shared IXcap instance or
 * directly to OcxNative. Every method returns void. registerImUiInter must run first, because it
 * is the only place that sets the xcap field most methods rely on.
 */
package com.talletia.ucs.sdk.interf;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.ocx.HTTP_HANGUP_CONF_EVENT_PARAM;
import com.talletia.ucs.ocx.IMSDispUICmdMethodPara;
import com.talletia.ucs.ocx.IMSSearchPublicGroupPara;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.ucs.ocx.QueryPubSrvPara;
import com.talletia.ucs.ocx.UCSIMSPsMethodPara;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.db.DatabaseProxy;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.log.UcsLog;
import com.talletia.xcap.data.Global;
import com.talletia.xcap.sdk.request.IXcap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImUiInterface {

    private static final String TAG = ImUiInterface.class.getSimpleName();

    /**
     * Shared request object copied from OcxEventCallBack at registration. It stays null until
     * registerImUiInter runs, and every xcap call below depends on it.
     */
    private static IXcap xcap;

    /**
     * 注册IM界面回调
     * @param ulci
     */
    public static void registerImUiInter(ImUiCallbackInterfaceImpl ulci){
        // The callback is added before xcap is read. The reference is copied at this moment, so a
        // later change to OcxEventCallBack.xcap is not seen until registration runs again.
        OcxEventCallBack.addImUiCallbackInterface(ulci);
        xcap = OcxEventCallBack.xcap;
    }

    /**
     * 获取登录人信息(好友+群组)
     */
    public static void getLoginPersonInfo(){
        // The person etag defaults to "0". It is read from the stored login user only when
        // Cache.remoteId is empty, and it stays "0" if that user is not in the database.
        String etag = "0";
        if (TextUtils.isEmpty(Cache.remoteId)){
            UserInfo currentUser = UCSApplication.getInstance().getDatabaseProxy().
                    getUserInfo(Cache.loginId, "0");
            if (currentUser != null){
                etag = currentUser.getEtag();
            }
        }

        // The other three etags come from user preferences under fixed keys, and each defaults to
        // "0" when never stored. All five go into one JSON request marked with terminal TV, and no
        // request is sent if building the JSON fails.
        SharedPreferences sp = Utils.getUserPref();
        String etag_rls = sp.getString("etag_rls", "0");
        String etag_group = sp.getString("etag_group", "0");
        String etag_group_max = sp.getString("etag_group_max", "0");
        JSONObject object = new JSONObject();
        try {
            object.put("terminal", "TV");
            object.put("etag_person", etag);
            object.put("etag_rls", etag_rls);
            object.put("etag_group", etag_group);
            object.put("etag_group_max", etag_group_max);
            xcap.bGetPersonInfo(object.toString());
        } catch (JSONException e) {
            UcsLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 获取所有联系人概要的信息
     */
    public static void getAllUserSimpleInfo(){
        // The stored etag_rls_max, or "0" when none is saved, is sent as the etag_max field.
        String etag_max = Utils.getUserPref().getString("etag_rls_max", "0");
        JSONObject object = new JSONObject();
        try {
            object.put("etag_max", etag_max);
            xcap.getUserDetailInfo(object.toString());
        } catch (JSONException e) {
            UcsLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 登陆后调用来通知SDK发订阅
     */
    public static void callIMSSubWatcher(){
        OcxNative.jni_bIMSSubWatcher();
    }

    /**
     * 修改我的状态
     * @param userInfo
     */
    public static void modifyMyStatus(UserInfo userInfo){
        // Note and mood are read from Cache.currentUser, so the cached user's online status and
        // signature must be updated before calling. The request goes out as method 0 with fixed OS
        // and terminal types.
        UCSIMSPsMethodPara para = new UCSIMSPsMethodPara();
        para.cNote = Cache.currentUser.getOnlineStatus();
        para.cMood = Cache.currentUser.getSignature();
        para.COsType = "android";
        para.CTerminalType = "TV";
        OcxNative.jni_bIMSPsMethod(0, para);
    }

    /**
     * 设置真实姓名
     * @param userInfo
     */
    public static void setMyUserName(String userInfo) {

        JSONObject object = new JSONObject();
        try {
            // The name sent is the cached user's real name, which must be set on Cache.currentUser
            // first.
            object.put("username", Cache.currentUser.getRealName());
            xcap.setUserName4Account(object.toString());
        } catch (JSONException e){
            UcsLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * 设置详细资料
     * @param userInfo
     */
    public static void setMyDetailInfo(String userInfo) {

        JSONObject object = new JSONObject();
        try {
            // A field is included only if its key text appears anywhere in userInfo, and its value
            // comes from Cache.currentUser. For example, "city,sex" sends just city and sex, and
            // with no key present an empty JSON object is still sent. userInfo must not be null,
            // because only JSONException is caught here.
            if (userInfo.contains("signature")) {
                object.put("signature", Cache.currentUser.getSignature());
            }
            if (userInfo.contains("name")) {
                object.put("name", Cache.currentUser.getUserName());
            }
            if (userInfo.contains("sex")) {
                // The stored gender code is mapped through UserInfo.Gender.creator and sent by its
                // name.
                object.put("sex", UserInfo.Gender.creator(Cache.currentUser.getGender()).
                        getName());
            }
            if (userInfo.contains("birthday")) {
                object.put("birthday", Cache.currentUser.getBirthday());
            }
            if (userInfo.contains("city")) {
                object.put("city", Cache.currentUser.getCity());
            }
            if (userInfo.contains("mobile-tel")) {
                object.put("mobile-tel", Cache.currentUser.getMobile());
            }
            if (userInfo.contains("addfriendverify")) {
                // Sent as "1" only when getIsMsgNotify() returns 1; any other value sends "0".
                object.put("addfriendverify", Cache.currentUser.getIsMsgNotify() == 1 ? "1" : "0");
            }
            xcap.setUserRelateInfo(object.toString());
        } catch (JSONException e){
            UcsLog.e(TAG, e.getMessage(), e);
        }

    }
    
    /**
     * 设置用户头像
     * @param pFileType
     * @param pFileContent
     * @param iLen 文件的长度
     */
    public static void setMyPhoto(String pFileType, byte[] pFileContent, long iLen){
        xcap.bIMSSetUserPhoto(pFileType, pFileContent, iLen);
    }

    /**
     * 修改显示名称
     * @param groupURI
     * @param dispName
     */
    public static void modifyMyDisplayName(String groupURI, String dispName) {
        xcap.doIMSChgDpNameInPubGroup(groupURI, dispName);
    }

    /**
     * 修改某人显示名称
     * @param groupURI
     * @param userURI
     * @param dispName
     */
    public static void modifyUserDisplayName(String groupURI, String userURI, String dispName) {
        // groupURI is passed as given, while userURI is converted with Utils.getUriFromId.
        xcap.bIMSDispUICmdMethod16(groupURI, Utils.getUriFromId(userURI), dispName);
    }
    
    /**
     * 通过uri获取用户头像
     * @param pUri
     * @param pInfo
     */
    public static void getUserPhoto(String pUri,String pInfo){
    	xcap.bIMSGetPersonSubInfo(Utils.getUriFromId(pUri), pInfo);
    }

    /**
     * 获取某人详细信息，没有etag时传“”表示取最新版本
     */
    public static void getUserDetailInfo(String uri, String etag){
        // A null or empty etag becomes "0" before the request.
        etag = TextUtils.isEmpty(etag)?"0":etag;
        xcap.bIMSSearchOneListInfo(Utils.getUriFromId(uri), etag);
    }

    /**
     * 获取公众群组详细信息
     */
    public static void getPublicGroupInfo(String identify, boolean isUpdate){

        Cache cache = UCSApplication.getInstance().getCache();
        GroupInfo groupInfo = cache.getGroupInfoTable().get(identify);
        // Nothing is requested for an identify that is not in the group cache table.
        if (groupInfo != null){
            try {
                // A request is made when isUpdate is set or when the client etag is behind the
                // server etag, and it sends the client etag. For example, client "5" and server
                // "7" send "5", while equal etags without isUpdate send nothing.
                if (isUpdate || Long.parseLong(groupInfo.getEtagClient()) <
                        Long.parseLong(groupInfo.getEtagServer())) {
                    UcsLog.d(TAG, "getPublicGroupInfo: " + identify);
                    xcap.bIMSGetPublicGroupInfo(Utils.getUriFromId(identify), groupInfo.getEtagClient());
                }
            } catch (Exception e) {
                // If either etag is null or not a parsable long, the request is still sent, with
                // etag "0".
                UcsLog.e(TAG, "getPublicGroupInfo parseLong failed");
                xcap.bIMSGetPublicGroupInfo(Utils.getUriFromId(identify), "0");
            }
        }

    }

    /**
     * 概要查询公众群组
     */
    public static void getPublicGroupSimpleInfo(String groupURI){
        IMSSearchPublicGroupPara paraInfo = new IMSSearchPublicGroupPara();
        // Only SearchString is set; the other search fields keep their defaults.
        paraInfo.SearchString = groupURI;
        xcap.bIMSSearchPublicGroupSimpleInfo(paraInfo);
    }

    /**
     * 获取所有群离线消息
     */
    public static void getPublicGroupOfflineMsg(){
        JSONObject object = new JSONObject();
        JSONArray groups = new JSONArray();
        try {
            Map<String, GroupInfo> groupInfoMap =
                    UCSApplication.getInstance().getCache().getGroupInfoTable().getHashMap();
            // Group keys are sent unconverted in batches of 20. The array is flushed whenever its
            // length reaches a multiple of 20, a new one is started, and the remainder goes after
            // the loop. For example, 45 groups give requests of 20, 20 and 5, and an empty table
            // sends nothing. One JSON object is reused, and its GroupUriList is replaced for each
            // batch.
            for (String groupId : groupInfoMap.keySet()) {
                JSONObject groupJson = new JSONObject();
                groupJson.put("uri", groupId);
                groups.put(groupJson);
                if (groups.length() % 20 == 0) {
                    object.put("GroupUriList", groups);
                    xcap.getGroupOfflineMsg(object.toString());
                    groups = new JSONArray();
                }
            }
            if (groups.length() > 0){
                object.put("GroupUriList", groups);
                xcap.getGroupOfflineMsg(object.toString());
            }
        } catch (JSONException e) {
            UcsLog.e(TAG, e.getMessage(),e);
        }
    }

    /**
     * 获取历史消息
     * @param groupUri
     * @param timeStamp
     */
    public static void getPublicGroupHistoryMsg(String groupUri, String timeStamp){
        UcsLog.d(TAG, "getPublicGroupHistoryMsg, groupId=" + groupUri + ", msgId=" + timeStamp);
        xcap.getGroupHistoryMsg(Utils.getUriFromId(groupUri), timeStamp);
    }

    /************************************************关系管理************************************************/

    /**
     * 添加某人
     * @param uri
     * @param msg
     * @param auth_type
     */
    public static void addOneUser(String uri, String msg, int auth_type){

        try {
            JSONObject object = new JSONObject();
            object.put("user_name", Cache.currentUser.getUserName());
            object.put("verify_info", msg);
            object.put("message_type", "AddCont");
            // Message type 39 is shared with deleteOneUser, remoteApplyOneUser, replyUserInvite
            // and replyUserRemoteApply, and the JSON body's message_type or opetype and t fields
            // tell them apart. Here t is "add_" plus auth_type, so auth_type 2 gives "add_2".
            object.put("t", "add_"+auth_type);
            OcxNative.jni_bIMSSendMessage(39, 0, object.toString(),"", Utils.getUriFromId(uri),
                    uri,"szTMSubject", 1, 0);

            // After the request is sent, the user is removed from the blacklist (type 0) if a
            // database entry exists for it under the login id. Any exception in this method is
            // caught and ignored.
            DatabaseProxy dbProxy = UCSApplication.getInstance().getDatabaseProxy();
            if (dbProxy.getSpecialList(uri, Cache.loginId, 0) != null) {
                deleteSpecialListMember(uri, 0);
            }
        }catch(Exception e){
        }
    }


    /**
     * 删除联系人
     * @param contactUri
     */
    public static void deleteOneUser(String contactUri){

        try {
            JSONObject object = new JSONObject();
            object.put("opetype", "DelCont");
            object.put("t", "del");
            // dsturi carries the contact as given, while the recipient argument is converted with
            // getUriFromId.
            object.put("dsturi", contactUri);
            OcxNative.jni_bIMSSendMessage(39, 0, object.toString(),"", Utils.getUriFromId(contactUri),
                    contactUri,"szTMSubject", 1, 0);
        }catch(Exception e){
        }
    }

    /**
     * 申请加对方远程摄像头
     * @param iBeRemoteIMSUri
     * @param bRemoteReason
     */
    public static void remoteApplyOneUser(String iBeRemoteIMSUri, String bRemoteReason){
        try {
            JSONObject object = new JSONObject();
            object.put("user_name", Cache.currentUser.getUserName());

            // verify_info is left out entirely when the reason is null or empty.
            if (!TextUtils.isEmpty(bRemoteReason)) {
                object.put("verify_info", bRemoteReason);
            }

            object.put("message_type", "RemoteApply");
            object.put("t", "remote");
            OcxNative.jni_bIMSSendMessage(39, 0, object.toString(),"", Utils.getUriFromId(iBeRemoteIMSUri),
            		iBeRemoteIMSUri,"szTMSubject", 1, 0);
        }catch(Exception e){

        }
    }

    /**
     * 获取黑名单（0）或白名单（1）列表
     */
    public static void getSpecialList(int listType) {

        // Each list keeps its own etag in user preferences, defaulting to "0". A listType other
        // than 0 or 1 sends nothing.
        if (listType == 0) {
            String etag = Utils.getUserPref().getString("etag_friend_notify_bl", "0");
            xcap.doIMSGetBlackList(etag);
        } else if (listType == 1) {
            String etag = Utils.getUserPref().getString("etag_friend_remote_list", "0");
            xcap.doIMSGetWhiteList(etag);
        }
    }

    /**
     * 增加黑名单（0）或白名单（1）成员
     */
    public static void addSpecialListMember(String uri, int listType){

        try {
            JSONObject object = new JSONObject();
            // The member is sent unconverted as a single uri field. List types other than 0 or 1
            // send nothing.
            object.put("uri", uri);
            if (listType == 0) {
                xcap.doIMSAddBlackListMember(object.toString());
            } else if (listType == 1) {
                xcap.doIMSAddWhiteListMember(object.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 删除黑名单（0）或白名单（1）成员
     */
    public static void deleteSpecialListMember(String uri, int listType){
        List<String> uriList = new ArrayList<String>();
        // Wraps the single uri so it goes through the batched delete below.
        uriList.add(uri);
        deleteSepcialListMember(uriList, listType);
    }

    /**
     * 删除黑名单（0）或白名单（1）列表
     */
    public static void deleteSepcialListMember(List<String> uriList, int listType){
        // A null or empty list returns without any request.
        if (uriList == null || uriList.size() == 0) {
            return;
        }

        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (String contactId : uriList) {
                JSONObject contactJson = new JSONObject();
                contactJson.put("uri", contactId);
                jsonArray.put(contactJson);
                // Uris are sent in batches of 10 under the key "list", flushed at each multiple of
                // 10 with the remainder sent after the loop. For example, 23 uris give requests of
                // 10, 10 and 3. A listType other than 0 or 1 builds the batches but sends none,
                // and an exception stops the loop after earlier batches were already sent.
                if (jsonArray.length() % 10 == 0) {
                    object.put("list", jsonArray);
                    if (listType == 0) {
                        xcap.doIMSDelBlackListMember(object.toString());
                    } else if (listType == 1) {
                        xcap.doIMSDelWhiteListMember(object.toString());
                    }
                    jsonArray = new JSONArray();
                }
            }
            if (jsonArray.length() > 0){
                object.put("list", jsonArray);
                if (listType == 0) {
                    xcap.doIMSDelBlackListMember(object.toString());
                } else if (listType == 1) {
                    xcap.doIMSDelWhiteListMember(object.toString());
                }
            }
        } catch (Exception e) {
        }
    }

    /**********************************公众组管理***************************************/


    /**
     * 修改公众组信息
     * @param pModType  1修改组名称，3修改签名
     * @param pNewInfo
     */
    public static void modifyPublicGroup(int pModType, GroupInfo pNewInfo){
        // Only modification types 1 (name) and 3 (signature) send a request, with the value read
        // from pNewInfo; any other type does nothing.
        switch (pModType) {
            case 1:
                xcap.bIMSModifyOnePublicGroup(pNewInfo.getGroupId(), pModType, pNewInfo.getGroupName());
                break;
            case 3:
                xcap.bIMSModifyOnePublicGroup(pNewInfo.getGroupId(), pModType, pNewInfo.getSignature());
                break;
            default:
                break;
        }
    }

    /**
     * 创建新公众群组
     * @param uriList
     * @param groupName
     */
    public static void createPublicGroup(List<String> uriList, String groupName){
        Cache cache = UCSApplication.getInstance().getCache();
        PublicGroupInputParaTemp pubGroupPara = new PublicGroupInputParaTemp();
        pubGroupPara.iListNum = uriList.size() + 1;
        pubGroupPara.lMax = 200;
        pubGroupPara.cGroupName = groupName;
        pubGroupPara.cSubject = "";
        pubGroupPara.cType = "";
        pubGroupPara.lDuration = 0;
        pubGroupPara.lVisibitily = 3;
        pubGroupPara.lNeedPermit = 1;
        pubGroupPara.cMyDisplayName = Cache.currentUser.getUserName();
        // Both arrays are sized for every uri plus the creator. The creator always takes index 0,
        // with the cached user's id converted to a URI and the user name as display name. uriList
        // must not be null.
        pubGroupPara.GroupMemberList = new String[uriList.size() + 1];
        pubGroupPara.GroupMemberDispList = new String[uriList.size() + 1];
        pubGroupPara.GroupMemberList[0] = Utils.getUriFromId(Cache.currentUser.getUserId());
        pubGroupPara.GroupMemberDispList[0] = Cache.currentUser.getUserName();
        int i=1;
        for (String uri : uriList) {
            UserInfo userInfo = cache.getUserInfoTable().get(uri);
            // Only uris found in the user cache are written, packed in order from index 1. The
            // arrays and the count are then cut to the members written.
            if (userInfo != null){
                pubGroupPara.GroupMemberList[i] = Utils.getUriFromId(uri);
                pubGroupPara.GroupMemberDispList[i] = userInfo.getUserName();
                i++;
            }
        }
        // Trace: 3 uris with one missing from the cache leave i at 3, so both arrays are cut from
        // 4 entries to 3 and iListNum becomes 3.
        pubGroupPara.iListNum = i;
        pubGroupPara.GroupMemberList = Arrays.copyOf(pubGroupPara.GroupMemberList, i);
        pubGroupPara.GroupMemberDispList = Arrays.copyOf(pubGroupPara.GroupMemberDispList, i);
        xcap.bIMSCreateOnePublicGroup(pubGroupPara);
    }

    /**
     * 删除一个公众群组
     * @param pGroupURI
     */
    public static void deleteOnePublicGroup(String pGroupURI) {
        xcap.bIMSDeleteOnePublicGroup(pGroupURI);
    }

    /**
     * 离开公众组
     * @param pMemberURI
     * @param groupURI
     */
    public static void leavePublicGroup(String pMemberURI, String groupURI) {
        xcap.bIMSLeavePublicGroup(pMemberURI, groupURI);
    }

    /**
     * 申请加入群组
     * @param identify
     * @param GroupName
     * @param verifyInfo
     */
    public static void reqJoinOnePublicGroup(String identify, String GroupName, String verifyInfo){
        xcap.bIMSReqJoinPublicGroup(identify, GroupName, verifyInfo);
    }

    /**
     * 邀请某人加入我的公众组
     * @param pUserURI
     * @param pVerifyInfo
     * @param identify
     */
    public static void inviteUserToMyPublicGroup(String pUserURI, String pVerifyInfo, String identify) {
        xcap.bIMSInviteSomeoneToMyPublicGroup(Utils.getUriFromId(pUserURI), pVerifyInfo, identify);
    }

    /**
     * 将某人移除我的公众组
     * @param pMemberURI
     * @param identify
     */
    public static void deleteUserFromMyPublicGroup(String pMemberURI, String identify) {
        xcap.bIMSDeleteOneFromMyPublicGroup(Utils.getUriFromId(pMemberURI), identify);
    }

    /**
     * 回复好友添加请求
     * @param userURI
     * @param pInfo
     * @param result
     */
    public static void replyUserInvite(String userURI, String pInfo, String result){
        try {
            JSONObject object = new JSONObject();
            object.put("message_type", pInfo);
            object.put("user_name", Cache.currentUser.getUserName());
            // verify_info is omitted when result is null or empty.
            if (!TextUtils.isEmpty(result)) {
                object.put("verify_info", result);
            }
            // t is pInfo with every "Add" removed, then lowercased in the default locale, so
            // "AgreeAdd" gives "agree".
            object.put("t", pInfo.replaceAll("Add", "").toLowerCase(Locale.getDefault()));
            OcxNative.jni_bIMSSendMessage(39, 0, object.toString(),"", Utils.getUriFromId(userURI),
                    userURI,"szTMSubject", 1, 0);

            DatabaseProxy dbProxy = UCSApplication.getInstance().getDatabaseProxy();
            // Only an accepted request removes the user from the blacklist, and only when a
            // database entry for it exists.
            if (pInfo.equals("AgreeAdd") && dbProxy.getSpecialList(userURI, Cache.loginId, 0) != null) {
                deleteSpecialListMember(userURI, 0);
            }
        }catch(Exception e){
        }
    }

    /**
     * 同意或拒绝自己收到的远程申请
     * @param userURI
     * @param _bIsAgreeFlag
     */
    public static void replyUserRemoteApply(String userURI, boolean _bIsAgreeFlag){
        try {
            JSONObject object = new JSONObject();
            // Agreeing sends AgreeRemote with t agreeRmt. Denying sends DenyRemote with t denyRmt
            // and an empty verify_info.
            object.put("message_type", _bIsAgreeFlag? "AgreeRemote" : "DenyRemote");
            object.put("user_name", Cache.currentUser.getUserName());
            if (!_bIsAgreeFlag){
                object.put("verify_info", "");
            }
            object.put("t", _bIsAgreeFlag? "agreeRmt" : "denyRmt");
            OcxNative.jni_bIMSSendMessage(39, 0, object.toString(),"", Utils.getUriFromId(userURI),
                    userURI,"szTMSubject" , 1, 0);
        } catch (Exception e) {
        }
    }

    /**
     * 同意或拒绝自己收到的公众组邀请
     * @param pInviterName
     * @param pInviterURI
     * @param pGroupName
     * @param pGroupURI
     * @param pIdentifier
     * @param pResult
     */
    public static void replyPublicGroupInvite(String pInviterName, String pInviterURI, String pGroupName,
                                              String pGroupURI, String pIdentifier, boolean pResult) {
        // The boolean is sent as 1 for accept and 2 for refuse; replyPublicGroupJoinReq and
        // doWatcherSubSeq use the same mapping.
        xcap.bIMSDoPublicGroupInvite(pInviterName, pInviterURI, pGroupName, pResult? 1:2, pGroupURI, pIdentifier);
    }

    /**
     * 同意或拒绝自己收到的公众组加入请求
     * @param reqMemberName
     * @param pReqURI
     * @param pGroupURI
     * @param pIdentifier
     * @param pResult
     */
    public static void replyPublicGroupJoinReq(String reqMemberName, String pReqURI, String pGroupURI,
                                               String pIdentifier, boolean pResult) {
        // Unlike most methods here, the group is sent as an id through Utils.getIdFromUri rather
        // than converted to a URI.
        xcap.bIMSDoPublicGroupJoinReq(reqMemberName, pReqURI, pResult ? 1:2, Utils.getIdFromUri(pGroupURI), pIdentifier);

    }

    /**
     * 开通订阅公众群组
     * @param pSubURI
     */
    public static void subscribeOneGroup(String pSubURI) {
        OcxNative.jni_bIMSSubscribeOneList(1, Utils.getUriFromId(pSubURI), 3);

    }

    /**
     * 取消订阅公众群组
     * @param pSubURI
     */
    public static void unSubOneGroup(String pSubURI) {
        OcxNative.jni_bIMSUnSubscribe(Utils.getUriFromId(pSubURI));
    }

    /**
     * 开通订阅一个RLS列表
     * @param pSubURI
     */
    public static void subscribeOneRLS(String pSubURI) {
        // pSubURI is passed unconverted, unlike subscribeOneGroup.
        OcxNative.jni_bIMSSubscribeOneRLS(pSubURI);
    }

    /**
     * 取消所有订阅
     */
    public static void unSubRLS() {
        OcxNative.jni_bIMSAllUnSubscribe();
    }

    /**
     * 将某人加入到某个SERVICE List中
     * @param pListURI
     * @param pListName
     * @param pMemberURI
     * @param pMemberInfo
     */
    public static void addRLSMember(String pListURI, String pListName, String pMemberURI, String pMemberInfo) {

        xcap.bIMSAddRLSMember(pListURI, pListName, Utils.getUriFromId(pMemberURI), pMemberInfo);
    }

    /**
     * 将某人从某个SERVICE List中删除
     * @param pListURI
     * @param pMemberURI
     */
    public static void deleteRLSMember(String pListURI, String pMemberURI) {
        xcap.bIMSDeleteRLSMember(pListURI, Utils.getUriFromId(pMemberURI));
    }

    /**
     * 处理某人的订阅请求（true同意，false拒绝）
     * @param uri
     * @param action
     */
    public static void doWatcherSubSeq(String uri, boolean action){

        OcxNative.jni_bIMSDoWatcherSubSeq(Utils.getUriFromId(uri), action? 1: 2);
    }

    /**
     * 通过USERURI或UNIQUEURI查询相关用户信息
     * @param uri
     * @param pageIndex
     */
    public static void searchUserByURI(String uri, int pageIndex) {
        xcap.bIMSSearchUserByURI(Utils.getUriFromId(uri), pageIndex);
    }

    /**
     * 通过别名查询相关用户信息
     * @param pAlias
     * @param pageIndex
     */
    public static void searchUserByName(String pAlias, int pageIndex) {
        xcap.bIMSSearchUserByDName(pAlias, pageIndex);
    }

    /**
     * 通过手机号码查询相关用户信息
     * @param iPhoneNumber
     * @param pageIndex
     */
    public static void searchUserByPhone(String iPhoneNumber, int pageIndex) {
        xcap.bIMSSearchUserByPhone(iPhoneNumber, pageIndex);
    }

    /**
     * 通过email查询相关用户信息
     * @param pEmail
     * @param pageIndex
     */
    public static void searchUserByEmail(String pEmail, int pageIndex) {
        xcap.bIMSSearchUserByEmail(pEmail, pageIndex);
    }

    /**
     * 通过姓名查询相关用户信息
     * @param realName
     * @param pageIndex
     */
    public static void searchUserByUserName(String realName, int pageIndex) {
        xcap.bIMSSearchUserByUserName(realName, pageIndex);
    }

    /**
     * 按组名称查找公众组
     * @param pGroupName
     * @param pageIndex
     */
    public static void searchPublicGroupByName(String pGroupName, int pageIndex){
        IMSSearchPublicGroupPara paraInfo = new IMSSearchPublicGroupPara();
        // Search type 1 searches by group name, type 2 by creator id converted to a URI, and type
        // 3 by creator name. The page index is set on the parameter object and is also passed
        // separately.
        paraInfo.iSearchType = 1;
        paraInfo.SearchString = pGroupName;
        paraInfo.iPage = pageIndex;
        xcap.bIMSSearchPublicGroup(paraInfo, pageIndex);
    }

    public static void searchPublicGroupByCreatorId(String creatorId, int pageIndex){
        IMSSearchPublicGroupPara paraInfo = new IMSSearchPublicGroupPara();
        paraInfo.iSearchType = 2;
        paraInfo.SearchString = Utils.getUriFromId(creatorId);
        paraInfo.iPage = pageIndex;
        xcap.bIMSSearchPublicGroup(paraInfo, pageIndex);
    }

    public static void searchPublicGroupByCreatorName(String creatorName, int pageIndex){
        IMSSearchPublicGroupPara paraInfo = new IMSSearchPublicGroupPara();
        paraInfo.iSearchType = 3;
        paraInfo.SearchString = creatorName;
        paraInfo.iPage = pageIndex;
        xcap.bIMSSearchPublicGroup(paraInfo, pageIndex);
    }



    /************************************消息***************************************/

    /**
     * 发消息
     * @param msg
     * @param _Time
     * @param oRecipients
     * @param msgId
     */
    public static void sendMessage(String msg, String _Time, String oRecipients, String msgId){
        // Message type 1, with msgId in the argument slot that the relationship messages fill with
        // the plain uri.
        OcxNative.jni_bIMSSendMessage(1, 0, msg, _Time, Utils.getUriFromId(oRecipients), msgId, "szTMSubject",1 , 0);
    }

    /**
     * 发送附件消息
     * @param _iMediaType
     * @param _bstrFileName
     * @param _bFileExtName
     * @param bContent
     * @param oRecipients
     */
    public static void sendAttachMessage(long _iMediaType, String _bstrFileName, String _bFileExtName, String bContent,
            String oRecipients) {
        OcxNative.jni_bIMSSendAttachMessage(_iMediaType, _bstrFileName, _bFileExtName, bContent, Utils.getUriFromId(oRecipients));
    }


    /**
     * 分发界面命令
     * @param iType
     * @param cmdParaInfo
     */
    public static void dispUICmdMethod(int iType, IMSDispUICmdMethodPara cmdParaInfo){
        OcxNative.jni_bIMSDispUICmdMethod(iType, cmdParaInfo);
    }

    /**
     * 查询发布服务器空闲
     * @param para
     */
    public static void queryPublisherIdleState(QueryPubSrvPara para){
        xcap.QueryPubSrv(para);
    }

    /**
     * 修改密码
     * @param pPassWord
     */
    public static void modifyPassword(String pPassWord) {
        // The new password is written into the shared HTTP auth state before the native change
        // request is made.
        Global.getInstance().getHttpAuth().newPwd = pPassWord;
        OcxNative.jni_IMSChgMyPassWord(pPassWord);
    }

    /**
     * 通知IOS客户端拉起IOS VC
     * @param toId 目标ID
     * @param callType 呼叫类型
     */
    public static void callIOS(String toId, int callType) {

        // Message type 42. callType is sent both as the body text and as the last argument, and
        // the current server time fills the time field.
        OcxNative.jni_bIMSSendMessage(42, 0, String.valueOf(callType), String.valueOf(Utils.getCurServerTime()),
                Utils.getUriFromId(toId), toId, "szTMSubject", 1, callType);
    }

    /**
     * 邀请历史会议成员入会
     * @param confURI 会议uri
     * @param userURI 成员uri
     */
    public static void inviteOldConfMember(String confURI, String userURI) {

        // Message type 46, with the conference URI as the message body.
        OcxNative.jni_bIMSSendMessage(46, 0, confURI, "", Utils.getUriFromId(userURI), userURI, "szTMSubject",
                1, 1);
    }

    /**
     * 申请远程控制
     * @param userURI 成员uri
     */
    public static void onlineRemoteApply(String userURI) {

        // Message type 47 carries "apply" here, and replyOnlineRemoteApply uses the same type for
        // "agree" or "deny".
        OcxNative.jni_bIMSSendMessage(47, 0, "apply", "", Utils.getUriFromId(userURI), userURI, "szTMSubject",
                1, 1);
    }

    /**
     * 同意/拒绝远程控制
     * @param userURI 要同意远程控制的发送者的uri
     * @param option
     */
    public static void replyOnlineRemoteApply(String userURI, boolean option) {

        OcxNative.jni_bIMSSendMessage(47, 0, option? "agree" : "deny", "",
                Utils.getUriFromId(userURI), userURI, "szTMSubject",
                1, 1);
    }

    /**
     * 挂断接待会议
     */
    public static void hangUpOldConf(String cConfURI) {

        // A null or empty URI sends nothing. cServer is "1_" followed by the characters at indices
        // 7 to 9 of the URI, so a non-empty URI shorter than 10 characters throws
        // StringIndexOutOfBoundsException. leaveConf has the same rule.
        if (!TextUtils.isEmpty(cConfURI)) {
            IMSDispUICmdMethodPara cmdParaInfo = new IMSDispUICmdMethodPara();
            cmdParaInfo.HttpHangUpConfParam = new HTTP_HANGUP_CONF_EVENT_PARAM();
            cmdParaInfo.HttpHangUpConfParam.cConfURI = cConfURI;
            cmdParaInfo.HttpHangUpConfParam.cServer = "1_" + cConfURI.substring(7,10);

            xcap.overOrderConf(cmdParaInfo);
        }
    }

    /**
     * 挂断（离开）接待会议
     */
    public static void leaveConf(String cConfURI, String cMemberURI, int legid) {

        if (!TextUtils.isEmpty(cConfURI)) {
            IMSDispUICmdMethodPara cmdParaInfo = new IMSDispUICmdMethodPara();
            cmdParaInfo.HttpHangUpConfParam = new HTTP_HANGUP_CONF_EVENT_PARAM();
            cmdParaInfo.HttpHangUpConfParam.cConfURI = cConfURI;
            cmdParaInfo.HttpHangUpConfParam.cServer = "1_" + cConfURI.substring(7,10);
            // The member URI is converted with getUriFromId while the conference URI is used as
            // given, and legid is passed through unchanged.
            cmdParaInfo.HttpHangUpConfParam.cMemberURI = Utils.getUriFromId(cMemberURI);
            cmdParaInfo.HttpHangUpConfParam.legid = legid;

            xcap.releaseConfMember(cmdParaInfo);
        }
    }


}
