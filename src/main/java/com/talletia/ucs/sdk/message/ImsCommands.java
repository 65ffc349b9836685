package com.talletia.ucs.sdk.message;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.ocx.FireMsgIndicationPara;
import com.talletia.ucs.ocx.HTTP_HANGUP_CONF_EVENT_PARAM;
import com.talletia.ucs.ocx.IMSDispUICmdMethodPara;
import com.talletia.ucs.ocx.IMSSearchPublicGroupPara;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.ucs.ocx.QueryPubSrvPara;
import com.talletia.ucs.ocx.UCSIMSPsMethodPara;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.interf.ImUiInterface;
import com.talletia.xcap.data.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static IM commands: turns UI requests into xcap or OcxNative calls. It does the work of
 * sdk.interf.ImUiInterface with the state of SdkConfig; where ImUiInterface needs no state of its
 * own, the call goes to it. XCAP calls use OcxEventCallBack.xcap, so a callback must have been
 * registered first.
 */
public class ImsCommands {

    private static final String TAG = ImsCommands.class.getSimpleName();

    /**
     * Friend and remote-camera requests go to the peer as a type-39 message carrying JSON.
     */
    private static void sendCommand(String userId, JSONObject body) {
        OcxNative.jni_bIMSSendMessage(39, 0, body.toString(), "", SystemUtil.buildSipAddress(userId),
                userId, "szTMSubject", 1, 0);
    }

    /************************************ 登录 ***************************************/

    /**
     * Logs on with the account and password that the login stored in SdkConfig.
     */
    public static void preRegister() {
        LoginHelper.userLogin(SdkConfig.currentUserId, SdkConfig.unusedStringE);
    }

    /**
     * 获取登录人信息，带上本地各项的etag
     */
    public static void syncMessageEtags() {
        SharedPreferences sp = SystemUtil.getUserPreferences();
        JSONObject object = new JSONObject();
        try {
            object.put("terminal", "TV");
            object.put("etag_person", SystemUtil.getEtag());
            object.put("etag_rls", sp.getString("etag_rls", "0"));
            object.put("etag_group", sp.getString("etag_group", "0"));
            object.put("etag_group_max", sp.getString("etag_group_max", "0"));
            OcxEventCallBack.xcap.bGetPersonInfo(object.toString());
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * 获取所有群离线消息, 20 groups per request
     */
    public static void readUnreadMessages() {
        JSONObject object = new JSONObject();
        JSONArray groups = new JSONArray();
        try {
            Map<String, GroupInfo> groupMap = UCSApplication.getInstance().getSdkConfig()
                    .getCallHelper().getGroupMap();
            for (String groupId : groupMap.keySet()) {
                groups.put(new JSONObject().put("uri", groupId));
                if (groups.length() % 20 == 0) {
                    object.put("GroupUriList", groups);
                    OcxEventCallBack.xcap.getGroupOfflineMsg(object.toString());
                    groups = new JSONArray();
                }
            }
            if (groups.length() > 0) {
                object.put("GroupUriList", groups);
                OcxEventCallBack.xcap.getGroupOfflineMsg(object.toString());
            }
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * 登陆后通知SDK发订阅
     */
    public static void subscribeRls() {
        ImUiInterface.callIMSSubWatcher();
    }

    /**
     * 获取个人离线消息
     */
    public static void readOfflineMessages() {
        OcxEventCallBack.xcap.doIMSGetOfflineMsg("");
    }

    /**
     * 获取预约会议信息
     */
    public static void getOrderConferenceInfo() {
        OcxEventCallBack.xcap.bIMSGetOrderConferenceInfo();
    }

    /**
     * 获取黑名单和白名单 (their etags are kept in the user preferences)
     */
    public static void syncReadState() {
        SharedPreferences sp = SystemUtil.getUserPreferences();
        OcxEventCallBack.xcap.doIMSGetBlackList(sp.getString("etag_friend_notify_bl", "0"));
        OcxEventCallBack.xcap.doIMSGetWhiteList(sp.getString("etag_friend_remote_list", "0"));
    }

    /**
     * 获取所有群组的详细信息
     */
    public static void subscribeActiveGroups() {
        Map<String, GroupInfo> groupMap = UCSApplication.getInstance().getSdkConfig()
                .getCallHelper().getGroupMap();
        for (String groupId : groupMap.keySet()) {
            getPublicGroupInfo(groupId);
        }
    }

    /**
     * 修改密码
     */
    public static void changePassword(String password) {
        // The new password is kept for the HTTP authentication before the change is requested.
        Global.getInstance().getHttpAuth().newPwd = password;
        OcxEventCallBack.xcap.bIMSChgMyPassWord(password);
    }

    /************************************ 个人信息 ***************************************/

    /**
     * 发布自己的状态
     */
    public static void writeBasicInfo() {
        UCSIMSPsMethodPara para = new UCSIMSPsMethodPara();
        para.cNote = SdkConfig.currentUser.getPresence();
        para.cMood = SdkConfig.currentUser.getSignature();
        para.COsType = "android";
        para.CTerminalType = "TV";
        OcxNative.jni_bIMSPsMethod(0, para);
    }

    /**
     * 设置详细资料; the argument names the fields to send, values come from the current user. The
     * engine answers through OcxEventCallBack.fireSetUserRelateInfo.
     */
    public static void updateUserInfo(String fields) {
        UserInfo user = SdkConfig.currentUser;
        JSONObject object = new JSONObject();
        JSONObject pim1 = new JSONObject();
        JSONObject pim2 = new JSONObject();
        try {
            if (fields.contains("nickname")) {
                pim1.put("nickname", user.getNickname());
            }
            if (fields.contains("signature")) {
                pim1.put("signature", user.getSignature());
            }
            if (fields.contains("headpic")) {
                pim1.put("headpic", user.getHeadpic());
            }
            if (fields.contains("username")) {
                pim2.put("username", user.getUserName());
            }
            if (fields.contains("sex")) {
                pim2.put("sex", Gender.fromCode(user.getSex()).getName());
            }
            if (fields.contains("birthday")) {
                pim2.put("birthday", user.getBirthday());
            }
            if (fields.contains("city")) {
                pim2.put("city", user.getCity());
            }
            if (fields.contains("mobile")) {
                pim2.put("mobile", user.getMobile());
            }
            object.put("pim1", pim1).put("pim2", pim2);
            OcxNative.jni_SetUserRelateInfo(object.toString());
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * 获取某人详细信息，etag为本地版本，"0"表示取最新版本
     */
    public static void updatePimString(String userId, String etag) {
        etag = TextUtils.isEmpty(etag) ? "0" : etag;
        OcxEventCallBack.xcap.bIMSSearchOneListInfo(SystemUtil.buildSipAddress(userId), etag);
    }

    /**
     * 获取某人头像
     */
    public static void runInBackground(String userId, String photoIndex) {
        OcxEventCallBack.xcap.bIMSGetPersonSubInfo(SystemUtil.buildSipAddress(userId), photoIndex);
    }

    /**
     * 上报会话已读到的消息位置
     */
    public static void updatePimValue(String sessionId, int lastReadMsgId) {
        FireMsgIndicationPara para = new FireMsgIndicationPara();
        para.cURI = SystemUtil.buildSipAddress(sessionId);
        para.lMsgID = lastReadMsgId;
        OcxNative.jni_bUpdateMsgIndication(para);
    }

    /************************************ 关系管理 ***************************************/

    /**
     * 添加某人; type is appended to "add_", e.g. 1 gives "add_1".
     */
    public static void applyFriend(String userId, String message, int type) {
        try {
            JSONObject object = new JSONObject();
            object.put("opetype", "AddCont");
            object.put("t", "add_" + type);
            object.put("dsturi", userId);
            object.put("nickname", SdkConfig.currentUser.getNickname());
            object.put("info", message);
            sendCommand(userId, object);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * 回复好友添加请求: "agree" or "reject"
     */
    public static void dealFriendRequest(String userId, String answer) {
        try {
            JSONObject object = new JSONObject();
            object.put("opetype", answer);
            object.put("t", answer);
            object.put("dsturi", userId);
            object.put("nickname", SdkConfig.currentUser.getNickname());
            sendCommand(userId, object);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * 回复好友添加请求的留言
     */
    public static void addReply(String userId, String info) {
        try {
            JSONObject object = new JSONObject();
            object.put("opetype", "AddReply");
            object.put("t", "reply");
            object.put("dsturi", userId);
            object.put("nickname", SdkConfig.currentUser.getNickname());
            object.put("info", info);
            sendCommand(userId, object);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * 同意或拒绝收到的远程摄像头申请
     */
    public static void replyRemoteFriend(String userId, boolean agree) {
        try {
            JSONObject object = new JSONObject();
            object.put("opetype", agree ? "AgreeRemote" : "DenyRemote");
            object.put("t", agree ? "agreeRmt" : "denyRmt");
            object.put("dsturi", userId);
            object.put("nickname", SdkConfig.currentUser.getNickname());
            object.put("info", "");
            sendCommand(userId, object);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * 申请远程控制
     */
    public static void startRemoteControl(String userId) {
        ImUiInterface.onlineRemoteApply(userId);
    }

    /**
     * 同意/拒绝远程控制
     */
    public static void replyFriendMessage(String userId, boolean agree) {
        ImUiInterface.replyOnlineRemoteApply(userId, agree);
    }

    /**
     * 删除联系人; the answer (onDetailA) reads the peer from "dsturi".
     */
    public static void deleteFriend(String userId) {
        ImUiInterface.deleteOneUser(userId);
    }

    /**
     * 查找用户: 1 by name, 2 by phone number, 3 by e-mail
     */
    public static void searchUser(int type, String keyword, int pageIndex) {
        switch (type) {
            case 1:
                OcxEventCallBack.xcap.bIMSSearchUserByDName(keyword, pageIndex);
                break;
            case 2:
                OcxEventCallBack.xcap.bIMSSearchUserByPhone(keyword, pageIndex);
                break;
            case 3:
                OcxEventCallBack.xcap.bIMSSearchUserByEmail(keyword, pageIndex);
                break;
            default:
                break;
        }
    }

    /************************************ 公众组管理 ***************************************/

    /**
     * 获取公众群组详细信息, when the local version is behind the server's
     */
    public static void getPublicGroupInfo(String groupId) {
        getPublicGroupInfo(groupId, false);
    }

    /**
     * 获取公众群组详细信息, when asked to update or when the local version is behind the server's
     */
    public static void getPublicGroupInfo(String groupId, boolean isUpdate) {
        GroupInfo group = UCSApplication.getInstance().getSdkConfig().getCallHelper()
                .getGroupInfo(groupId);
        if (group == null) {
            OcxEventCallBack.xcap.bIMSGetPublicGroupInfo(groupId, "0");
            return;
        }
        try {
            if (isUpdate || Long.parseLong(group.getEtagClient()) < Long.parseLong(group.getEtagServer())) {
                OcxEventCallBack.xcap.bIMSGetPublicGroupInfo(groupId, group.getEtagClient());
            }
        } catch (Exception e) {
            Logger.error(TAG, "getPublicGroupInfo parseLong failed");
            OcxEventCallBack.xcap.bIMSGetPublicGroupInfo(groupId, "0");
        }
    }

    /**
     * 开通(true)或取消(false)订阅公众群组
     */
    public static void subscribeOneGroup(String groupId, boolean subscribe) {
        if (subscribe) {
            ImUiInterface.subscribeOneGroup(groupId);
        } else {
            ImUiInterface.unSubOneGroup(groupId);
        }
    }

    /**
     * 按组名称查找公众组
     */
    public static void searchPublicGroup(String groupName, int pageIndex) {
        IMSSearchPublicGroupPara paraInfo = new IMSSearchPublicGroupPara();
        paraInfo.iSearchType = 1;
        paraInfo.SearchString = groupName;
        paraInfo.iPage = pageIndex;
        OcxEventCallBack.xcap.bIMSSearchPublicGroup(paraInfo, pageIndex);
    }

    /**
     * 创建新公众群组; the creator is the first member.
     */
    public static void createPublicGroup(ArrayList<String> userIds, String groupName) {
        Map<String, UserInfo> users = UCSApplication.getInstance().getSdkConfig().getRegisterHelper()
                .getFriends();
        PublicGroupInputParaTemp para = new PublicGroupInputParaTemp();
        para.iListNum = userIds.size() + 1;
        para.lMax = 200;
        para.cGroupName = groupName;
        para.cSubject = "";
        para.cType = "";
        para.lDuration = 0;
        para.lVisibitily = 3;
        para.lNeedPermit = 1;
        para.cMyDisplayName = SdkConfig.currentUser.getNickname();
        para.GroupMemberList = new String[userIds.size() + 1];
        para.GroupMemberDispList = new String[userIds.size() + 1];
        para.GroupMemberList[0] = SystemUtil.buildSipAddress(SdkConfig.currentUser.getUserId());
        para.GroupMemberDispList[0] = SdkConfig.currentUser.getNickname();
        int i = 1;
        for (String userId : userIds) {
            UserInfo user = users.get(userId);
            if (user != null) {
                para.GroupMemberList[i] = SystemUtil.buildSipAddress(userId);
                para.GroupMemberDispList[i] = user.getDisplayName();
                i++;
            }
        }
        para.iListNum = i;
        para.GroupMemberList = Arrays.copyOf(para.GroupMemberList, i);
        para.GroupMemberDispList = Arrays.copyOf(para.GroupMemberDispList, i);
        OcxEventCallBack.xcap.bIMSCreateOnePublicGroup(para);
    }

    /**
     * 修改公众组信息: 1 name, 3 signature
     */
    public static void setPublicGroupAttr(int type, GroupInfo group) {
        switch (type) {
            case 1:
                OcxEventCallBack.xcap.bIMSModifyOnePublicGroup(group.getGroupId(), type, group.getGroupName());
                break;
            case 3:
                OcxEventCallBack.xcap.bIMSModifyOnePublicGroup(group.getGroupId(), type, group.getSignature());
                break;
            default:
                break;
        }
    }

    /**
     * 删除一个公众群组
     */
    public static void deletePublicGroup(String groupId) {
        OcxEventCallBack.xcap.bIMSDeleteOnePublicGroup(groupId);
    }

    /**
     * 离开公众组
     */
    public static void leavePublicGroup(String groupId) {
        OcxEventCallBack.xcap.bIMSLeavePublicGroup(groupId, SdkConfig.currentUser.getNickname());
    }

    /**
     * 申请加入群组
     */
    public static void applyJoinGroup(String groupId) {
        OcxEventCallBack.xcap.bIMSReqJoinPublicGroup(groupId, "", SdkConfig.currentUser.getNickname());
    }

    /**
     * 邀请某人加入我的公众组
     */
    public static void inviteToPublicGroup(String userId, String displayName, String groupId) {
        OcxEventCallBack.xcap.bIMSInviteSomeoneToMyPublicGroup(SystemUtil.buildSipAddress(userId),
                displayName, groupId);
    }

    /**
     * 将某人移除我的公众组
     */
    public static void deleteMemberFromGroup(String userId, String groupId) {
        OcxEventCallBack.xcap.bIMSDeleteOneFromMyPublicGroup(SystemUtil.buildSipAddress(userId), groupId);
    }

    /**
     * 同意或拒绝收到的公众组邀请
     */
    public static void dealInviteToPublicGroup(String inviterUri, String groupUri, boolean agree) {
        String groupId = SystemUtil.stripSipAddress(groupUri);
        String groupPath = "services/public-group/users/" + Global.getInstance().getHttpAuth().userURI + "/"
                + groupId + ".xml";
        OcxEventCallBack.xcap.bIMSDoPublicGroupInvite(SdkConfig.currentUser.getNickname(), inviterUri,
                inviterUri, agree ? 1 : 2, groupUri, groupPath);
    }

    /**
     * 同意或拒绝收到的公众组加入请求
     */
    public static void dealPublicGroupRequest(String proposerUri, String groupUri, boolean agree) {
        OcxEventCallBack.xcap.bIMSDoPublicGroupJoinReq(SystemUtil.stripSipAddress(proposerUri), proposerUri,
                agree ? 1 : 2, SystemUtil.stripSipAddress(groupUri), "");
    }

    /************************************ 消息 ***************************************/

    /**
     * 发消息
     */
    public static void sendMessage(String msg, String time, String recipient, String msgId) {
        ImUiInterface.sendMessage(msg, time, recipient, msgId);
    }

    /**
     * 读取私聊历史消息: the history is read from the local store (MessageLoadTask), the server
     * offers no private history here, so the answer is the end of the server's history (what 46
     * with an empty page, as MessageDispatcher.onUserHistoryMessages gives it). Like the server's,
     * it comes after the page that the asking load shows: the loads run one after another.
     */
    public static void readPrivateMessages(String userId, int begin, int count) {
        Logger.debug(TAG, "readPrivateMessages, " + userId + ", " + begin + ", " + count);
        final Message msg = Message.obtain();
        msg.what = 46;
        msg.obj = new ArrayList<ChatMessage>();
        msg.getData().putString("uri", userId);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SystemUtil.broadcastMessage(msg);
            }
        });
    }

    /**
     * 获取群组历史消息
     */
    public static void readGroupMessages(String groupId, int begin, int count) {
        OcxEventCallBack.xcap.getGroupHistoryMsg(groupId, String.valueOf(begin));
    }

    /**
     * 邀请历史会议成员入会
     */
    public static void sendOfflineMessage(String confUri, String userUri) {
        ImUiInterface.inviteOldConfMember(confUri, userUri);
    }

    /**
     * 挂断（离开）接待会议
     */
    public static void releaseConfMember(String confUri, String memberId, int legid) {
        // An empty conference uri sends nothing. The server tag is "1_" and the characters at
        // indexes 7 to 9 of the conference uri.
        if (!TextUtils.isEmpty(confUri)) {
            IMSDispUICmdMethodPara cmdParaInfo = new IMSDispUICmdMethodPara();
            cmdParaInfo.HttpHangUpConfParam = new HTTP_HANGUP_CONF_EVENT_PARAM();
            cmdParaInfo.HttpHangUpConfParam.cConfURI = confUri;
            cmdParaInfo.HttpHangUpConfParam.cServer = "1_" + confUri.substring(7, 10);
            cmdParaInfo.HttpHangUpConfParam.cMemberURI = SystemUtil.buildSipAddress(memberId);
            cmdParaInfo.HttpHangUpConfParam.legid = legid;
            OcxEventCallBack.xcap.releaseConfMember(cmdParaInfo);
        }
    }

    /**
     * 查询发布服务器空闲
     */
    public static void queryPubSrv(QueryPubSrvPara para) {
        OcxEventCallBack.xcap.QueryPubSrv(para);
    }
}
