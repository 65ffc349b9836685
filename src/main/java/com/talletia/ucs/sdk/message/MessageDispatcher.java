/*
 * Turns service results and push events into local state and UI updates. Each listener method
 * takes a return code and a JSON payload and parses it. It then updates the in-memory user, group
 * and conversation caches reached through the SdkConfig helpers, writes the same change to
 * UcsDatabase (often in one transaction per batch), stores any new etag with SystemUtil.saveEtag,
 * and tells the UI by broadcasting an android.os.Message, showing a toast, starting an activity or
 * posting a notification. State is shared through static SdkConfig fields such as currentUserId,
 * currentUser and defaultUser. The methods also call one another: onNotice routes push events to
 * onJsonEvent, onCodeJson, onDetailA, onMessageRead, onMessageJson and
 * handlePublicGroupMemberChanged, and the add-friend paths end in onAddUserSuccess and
 * onSendFailed. Chat payloads from history pages and live traffic all go through buildMessage, and
 * every new-message alert goes through showNotification.
 */
package com.talletia.ucs.sdk.message;

import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.evletra.netmonitor.PushMessageHandler;
import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.media2.UserInfoLoader;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireSendMessageResultPara;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.ConversationSummary;
import com.talletia.ucs.sdk.entity.DeviceBinding;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupInvite;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.MemberInfo;
import com.talletia.ucs.sdk.entity.MemberKey;
import com.talletia.ucs.sdk.entity.NewsInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.call.ConfCallingActivity;
import com.talletia.ucs.ui.call.IncomingCallActivity;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;
import com.talletia.ucs.ui.pop.InviteHomeActivity;
import com.talletia.ucs.ui.pop.InvitedAddFriendActivity;
import com.talletia.ucs.ui.pop.RemoteControlAnswerActivity;
import com.talletia.ucs.ui.pop.RemoteControlRequestActivity;
import com.talletia.ucs.ui.pop.ReqJoinHomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every MessageListener method here is final, so a subclass cannot change how a result is stored
 * and announced. None of the methods hand work to another thread themselves. Database writes,
 * preference commits, activity starts and broadcasts all happen on the thread that delivers the
 * callback.
 */
public class MessageDispatcher implements MessageListener {
    private static final String LOG_TAG = MessageDispatcher.class
            .getSimpleName();
    /**
     * The context, SDK config and database are fetched once in the constructor from the
     * UCSApplication singleton and are never reassigned afterwards. An instance must therefore be
     * created only after the application has them ready, and every method reads these three fields
     * without checking them for null.
     */
    private Context context = null;
    private SdkConfig session = null;
    private UcsDatabase dbHelper = null;
    /**
     * Guards the sound and vibration branch of showNotification. While it is true, new
     * notifications are still posted but get no sound and no vibrate flag. It is package-private
     * and only this class's showNotification sets it to true.
     */
    boolean isNotifying = false;
    /**
     * One Timer per dispatcher instance. showNotification schedules a single SyncTimerTask on it,
     * 2000 ms after arming sound and vibration, and passes the task this dispatcher.
     */
    private Timer notifyTimer = new Timer();

    public MessageDispatcher() {
        context = UCSApplication.getInstance().getApplicationContext();
        session = UCSApplication.getInstance().getSdkConfig();
        dbHelper = UCSApplication.getInstance().getDatabase();
    }

    /******************************************************************************************/
    /**************************** method of onListReceived ************************************/
    /******************************************************************************************/

    @Override
    public final void onListReceived(int iReturnCode, String operationType,
            String pResult) {
        // Collapses the server code into a flag for the UI. 200 (results) and 404 (nothing found)
        // both count as a finished search and give 1, and any other code gives 0. Example: 404
        // gives arg1 1 with an empty group list, while 500 gives arg1 0 with the same empty list.
        int returnCode = 0;
        switch (iReturnCode) {
        case 200:
        case 404:
            returnCode = 1;
            break;
        default:
            returnCode = 0;
            break;
        }
        Logger.debug(LOG_TAG, "dealSearchPubGroupResult, " + operationType
                + ", " + iReturnCode);
        Logger.info("1111:dealSearchPubGroupResult", pResult);
        // The list is attached to the message before any parsing, so the broadcast always carries
        // a list object. It stays empty when the code is not 200 or the payload is null. When
        // parsing fails part way, the groups already added remain in it and are still broadcast.
        List<GroupInfo> groups = new ArrayList<GroupInfo>();
        Message msg = Message.obtain();
        msg.what = 62;
        // The operation type is echoed in the data bundle under "type", so a receiver can tell
        // which request this answer belongs to.
        msg.getData().putString("type", operationType);
        msg.arg1 = returnCode;
        msg.obj = groups;

        // request success
        if (iReturnCode == 200 && pResult != null) {
            // Only a 200 with a body is parsed. A 404 is broadcast with arg1 1 but no content, and
            // a JSON error only logs, leaving arg1 as computed above.
            try {
                JSONObject jResult = new JSONObject(pResult);
                // The query text, when the server echoes it, is returned under "query" so the
                // receiver can pair the results with what was searched.
                if (jResult.has("query")) {
                    msg.getData().putString("query",
                            jResult.getString("query"));
                }

                if (jResult.has("result")) {
                    JSONArray array = jResult.optJSONArray("result");
                    if (array != null && array.length() > 0) {
                        JSONObject item = null;
                        GroupInfo group;
                        for (int i = 0; i < array.length(); i++) {
                            item = array.getJSONObject(i);
                            group = new GroupInfo();
                            // group-uri, group-name and group-owner are required for each item. A
                            // missing one throws JSONException, which ends the loop and leaves the
                            // list holding the items parsed before it.
                            group.setGroupId(item.getString("group-uri"));
                            group.setGroupName(item.getString("group-name"));
                            group.setCreatorId(item.getString("group-owner"));
                            if (item.has("group-subject")) {
                                group.setSignature(item
                                        .getString("group-subject"));
                            }
                            // need-permit becomes 1 only for the exact string "true". Any other
                            // value, such as "True" or "1", gives 0, and a missing key leaves the
                            // GroupInfo default.
                            if (item.has("need-permit")) {
                                group.setNeedVerify(item.getString(
                                        "need-permit").equals("true") ? 1 : 0);
                            }
                            // The result's nickname and username are carried to the UI in the
                            // client and server etag slots of GroupInfo, because these objects are
                            // never stored here.
                            if (item.has("nickname")) {
                                group.setEtagClient(item.getString("nickname"));
                            }
                            if (item.has("username")) {
                                group.setEtagServer(item.getString("username"));
                            }
                            groups.add(group);
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, e.getMessage(), e);
            }
        }

        // update UI
        SystemUtil.broadcastMessage(msg);
    }

    /******************************************************************************************/
    /***************************** method of onStatusChanged **********************************/
    /******************************************************************************************/

    @Override
    public final void onStatusChanged(int iReturnCode) {
        Logger.debug(LOG_TAG, "dealReqJoinPublicGroupSendResult, "
                + iReturnCode);

        // Only picks the toast text. Each listed code has its own message, 200 and 202 select
        // different success texts, and any unlisted code gets the generic failure text. No cache,
        // database or broadcast is touched.
        switch (iReturnCode) {
        case 200:
            SystemUtil.showToast(
                    context.getString(R.string.join_home_success));
            break;
        case 202:
            SystemUtil.showToast(context.getString(R.string.join_home_apply_success));
            break;
        case 203:
            SystemUtil.showToast(context.getString(R.string.home_invite_already));
            break;
        case 404:
            SystemUtil.showToast(context.getString(R.string.home_notfound));
            break;
        case 406:
            SystemUtil.showToast(context.getString(R.string.home_member_already));
            break;
        case 408:
            SystemUtil.showToast(context.getString(R.string.join_home_apply_timeout));
            break;
        case 409:
            SystemUtil.showToast(context.getString(R.string.join_home_member_overtop));
            break;
        case 412:
            SystemUtil.showToast(context.getString(R.string.join_home_num_overtop));
            break;
        default:
            SystemUtil.showToast(context.getString(R.string.join_home_apply_failure));
            break;
        }
    }

    /******************************************************************************************/
    /***************************** method of onCountChanged ***********************************/
    /******************************************************************************************/

    @Override
    public final void onCountChanged(int iReturnCode, int pOperateResult,
            String pRecordInfo, String pFullInfo) {
        // iReturnCode 0: notify list, 1: remote list
        Logger.debug(LOG_TAG, "dealAddSpecialListResult, " + iReturnCode
                + ", " + pOperateResult);

        // arg1 1 marks an addition, while onSendFailed sends the same what codes with arg1 2 for
        // removals. arg2 starts at -1, so every path that does not store the member reports
        // failure.
        Message msg = Message.obtain();
        msg.arg1 = 1;
        msg.arg2 = -1;

        // iReturnCode picks the list: 0 sends what 29 and 1 sends what 30. Any other value leaves
        // tag empty. The member may then still be stored with that type, but nothing is broadcast.
        String tag = "";
        if (iReturnCode == 0) {
            msg.what = 29;
            tag = "etag_friend_notify_bl";
        } else if (iReturnCode == 1) {
            msg.what = 30;
            tag = "etag_friend_remote_list";
        }

        // parse recordInfo
        try {
            // pRecordInfo must be valid JSON even when the operation failed. A parse error lands
            // in the catch and leaves arg2 at -1.
            JSONObject friend = new JSONObject(pRecordInfo);
            // Only 200 and 202 store the member. Any other result goes straight to the broadcast
            // with arg2 still -1.
            if (pOperateResult == 200 || pOperateResult == 202) {
                MemberInfo member = null;
                String id = friend.getString("uri");
                // The shared profile row (owner "-1") supplies the names copied into the list
                // entry. When no such row exists, the entry is stored without names.
                UserInfo user = dbHelper.queryUserInfo(id, "-1");
                member = new MemberInfo();
                member.setOwnerId(SdkConfig.currentUserId);
                member.setUserIdValue(id);
                // The list selector doubles as the member type. Entries of both lists go through
                // the same insert and are told apart only by this value.
                member.setType(iReturnCode);
                if (user != null) {
                    member.setUserName(user.getShortName());
                    member.setRealName(user.getUserName());
                }
                // The insert result goes straight into arg2, and 0 is treated as success. Only
                // then is the new list etag read from pFullInfo and saved.
                msg.arg2 = dbHelper.insertPhoneRegister(member
                        .toContentValues());
                if (msg.arg2 == 0) {
                    // pFullInfo is parsed only after a successful insert. If it lacks "etag", the
                    // catch sets arg2 back to -1 even though the row was already written.
                    JSONObject json = new JSONObject(pFullInfo);
                    SystemUtil.saveEtag(json.getString("etag"));
                }
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
            msg.arg2 = -1;
        }

        // update UI
        if (!TextUtils.isEmpty(tag)) {
            SystemUtil.broadcastMessage(msg);
        }
    }

    /******************************************************************************************/
    /**************************** method of onQueryPubSrvResult *******************************/
    /******************************************************************************************/

    @Override
    public final void onQueryPubSrvResult(int iReturnCode,
            FireQueryPubSrvResultPara pPara) {
        Logger.debug(LOG_TAG, "dealQueryPublisherIdleState, iReturnCode = "
                + iReturnCode);
        // The raw code goes to the UI in arg1 for every result, so failure codes such as 404
        // arrive unchanged under what 10020.
        Message msg = Message.obtain();
        msg.what = 10020;
        msg.arg1 = iReturnCode;

        // request success
        if (iReturnCode == 200 || iReturnCode == 202) {
            // A success code with no parameter object is reported as 408, the timeout code, and
            // obj stays null. The UI therefore handles an empty success like a timeout.
            if (pPara != null) {
                // The parameter object is handed over as is. Its fields are read below only to
                // build the log line.
                msg.obj = pPara;
                Logger.debug(LOG_TAG, "dealQueryPublisherIdleState &&" + "iReturnCode="
                        + iReturnCode + " pPara.cPubSrv=" + pPara.cPubSrv
                        + " pPara.cCmd=" + pPara.cCmd + " pPara.cCallee="
                        + pPara.cCallee + " pPara.cNum=" + pPara.cNum);
            } else {
                msg.arg1 = 408;
            }
        }

        // update UI
        SystemUtil.broadcastMessage(msg);
    }

    /******************************************************************************************/
    /***************************** method of onJsonWithCode ***********************************/
    /******************************************************************************************/

    @Override
    public final void onJsonWithCode(JSONObject recordsInfo, int iReturnCode) {
        Logger.debug(LOG_TAG, "dealGetSpecialList, " + iReturnCode);
        Logger.info("1111:dealGetSpecialList", recordsInfo.toString());
        try {
            // The message is prepared before the work: code 0 selects what 29 and the
            // etag_friend_notify_bl tag, and code 1 selects what 30 and etag_friend_remote_list.
            // Any other code leaves the tag empty, so the data is still replaced but the UI is
            // never told.
            Message msg = Message.obtain();
            String tag = "";
            if (iReturnCode == 0) {
                msg.what = 29;
                tag = "etag_friend_notify_bl";
            } else if (iReturnCode == 1) {
                tag = "etag_friend_remote_list";
                msg.what = 30;
            }

            // save current fasterSmsGroup data
            List<MemberInfo> details = dbHelper.queryUserFasterGroupList(SdkConfig.currentUserId, iReturnCode);

            // The stored rows of this list are read before the transaction, so that fields such as
            // status survive the delete-and-reinsert that follows. The whole list is then replaced
            // inside one transaction.
            dbHelper.beginTransaction();

            // ret sums the results of every database call in the batch. Only a total of 0 marks
            // the transaction successful, so a single nonzero result makes endTransaction finish
            // without the success mark and the whole replacement is dropped.
            int ret = 0;

            // clear current fasterSmsGroup data
            ret += dbHelper.deleteUserFasterGroupByType(SdkConfig.currentUserId,
                    iReturnCode);

            // insert simple member info into sqLite
            String userId;
            // Every key of the record object is a user id except "etag", which carries the list
            // version and is skipped.
            Iterator<String> iterator = recordsInfo.keys();
            MemberInfo member;
            JSONObject item;
            while (iterator.hasNext()) {
                userId = iterator.next();
                if (userId.equals("etag")) {
                    continue;
                }

                // member item object
                item = recordsInfo.getJSONObject(userId);
                // The fresh MemberInfo with owner, id and type is a probe for indexOf, which
                // relies on MemberInfo.equals. When a stored entry matches, that stored object is
                // used instead, so its other fields are kept.
                member = new MemberInfo();
                member.setUserIdValue(userId);
                member.setOwnerId(SdkConfig.currentUserId);
                member.setType(iReturnCode);

                // if exists, won't be override "status" field
                int pos = details.indexOf(member);
                if (pos != -1) {
                    member = details.get(pos);
                }
                // nickname is required for every entry. A missing one throws, and the catch ends
                // the transaction without the success mark and without a broadcast.
                member.setUserName(item.getString("nickname"));
                if (item.has("username")) {
                    member.setRealName(item.getString("username"));
                }

                // if exist new portrait, just download it
                if (!session.getRegisterHelper().hasUser(member.getUserId())) {
                    // Portraits are tracked only for users not in the friend cache, in a profile
                    // row owned by "-1". That row is created first when missing, and headpic is
                    // required for such users.
                    String headpic = item.getString("headpic");
                    UserInfo portrait = dbHelper.queryUserInfo(member.getUserId(), "-1");
                    if (portrait == null) {
                        portrait = new UserInfo();
                        portrait.setUserId(member.getUserId());
                        portrait.setOwnerId("-1");
                        ret += dbHelper.insertUserInfo(portrait
                                .toContentValues());
                    }
                    // The stored value may carry a ".undl" suffix, so the suffix is stripped
                    // before comparing. Example: stored "abc.png.undl" and incoming "abc.png"
                    // compare equal and nothing is written, while incoming "def.png" is stored as
                    // "def.png.undl".
                    if (TextUtils.isEmpty(portrait.getHeadpic())
                            || !headpic.equals(portrait.getHeadpic().replace(".undl", ""))) {
                        // A value that occurs inside the digit string "012345678", such as "3", is
                        // stored exactly as received. Any other value gets the ".undl" suffix
                        // appended.
                        if ("012345678".contains(headpic)) {
                            portrait.setHeadpic(headpic);
                        } else {
                            portrait.setHeadpic(headpic + ".undl");
                        }
                        ret += dbHelper.updateUserInfo(portrait.getUserId(), portrait.getOwnerId(), portrait.toContentValues());
                    }
                }

                // count
                ret += dbHelper.insertPhoneRegister(member.toContentValues());
            }

            // check status
            if (ret == 0) {
                dbHelper.setTransactionSuccessful();
            }

            // end transaction
            dbHelper.endTransaction();

            // update UI
            if (ret == 0 && !TextUtils.isEmpty(tag)) {
                // The list's stored etag preference is reset to "0" only after a committed batch
                // for a known list. The UI then gets arg1 0. When the batch fails, nothing is
                // broadcast.
                SharedPreferences p = SystemUtil.getUserPreferences();
                p.edit().putString(tag, "0").commit();
                msg.arg1 = 0;
                SystemUtil.broadcastMessage(msg);
            }
        } catch (Exception e) {
            // Any exception, including a JSONException from a malformed entry, ends up here. The
            // open transaction is ended without the success mark. endTransaction is guarded
            // because the failure may come before beginTransaction ran.
            Logger.error(LOG_TAG, e.getMessage(), e);
            try {
                dbHelper.endTransaction();
            } catch (Exception e2) {
                // ignore it
            }
        }
    }

    /******************************************************************************************/
    /***************************** method of onMessageJson ************************************/
    /******************************************************************************************/

    @Override
    public final void onMessageJson(int iReturnCode, String groupId,
            String content, JSONObject iContentData) {
        Logger.debug(LOG_TAG, "dealModifyPublicGroupResult, " + iReturnCode);
        // Code 1 marks a pushed change (onNotice passes 1 for group-change-notify), while 200 and
        // 202 are results of this user's own edit. All three apply the change, but only the latter
        // two show toasts.
        if (iReturnCode == 1 || iReturnCode == 200 || iReturnCode == 202) {
            // Only groups in the group cache are updated. An unknown group returns silently, with
            // neither toast nor broadcast, even for this user's own edit.
            GroupInfo group = session.getCallHelper().getGroup(groupId);
            if (group == null) {
                return;
            }
            try {
                // content holds only the changed fields. gname and subject are applied when
                // present, and other keys are ignored.
                JSONObject jContent = new JSONObject(content);
                if (jContent.has("gname")) {
                    group.setGroupName(jContent.getString("gname"));
                }
                if (jContent.has("subject")) {
                    group.setSignature(jContent.getString("subject"));
                }

                // The new etag comes from iContentData, which for pushes is the whole notify
                // object. It is set as the group's server etag and also saved globally.
                if (iContentData != null) {
                    if (iContentData.has("new-etag")) {
                        String etag = iContentData.getString("new-etag");
                        group.setEtagServer(etag);
                        SystemUtil.saveEtag(etag);
                    }
                }
                // The cached group object is changed in place and then written back under its own
                // owner id, so cache and database hold the same values.
                dbHelper.updateGroupMember(groupId, group.getOwnerId(),
                        group.toContentValues());

                Message msg = Message.obtain();
                msg.what = 63;
                msg.obj = groupId;
                SystemUtil.broadcastMessage(msg);

                // show toast only if the change was made by this user
                if (iReturnCode != 1) {
                    SystemUtil.showToast(context
                            .getString(R.string.home_modify_success));
                }
                // Returns here so a successful update never reaches the failure toast below. A
                // parse or database exception falls through to that toast instead.
                return;
            } catch (Exception e) {
                Logger.error(LOG_TAG, e.getMessage(), e);
            }
        }
        // Reached for any other code or after a failed update. Pushes with code 1 stay silent.
        if (iReturnCode != 1) {
            SystemUtil.showToast(context.getString(R.string.home_modify_fail));
        }
    }

    /******************************************************************************************/
    /************************** method of onUserHistoryMessages *******************************/
    /******************************************************************************************/

    @Override
    public final void onUserHistoryMessages(int iReturnCode, String pSrcURI,
            JSONArray iMessages) {
        Logger.debug(LOG_TAG, "dealUserHistoryMsg, " + pSrcURI + ", "
                + iReturnCode);
        // History is processed only for users in the friend cache. Pages for anyone else are
        // dropped without a broadcast.
        UserInfo user = session.getRegisterHelper().getUser(pSrcURI);
        if (user != null) {
            List<ChatMessage> messages = new ArrayList<ChatMessage>();
            // One message carries the growing list and the peer uri in its data bundle. Its what
            // is chosen at the end from the return code.
            Message msg = Message.obtain();
            msg.obj = messages;
            msg.getData().putString("uri", pSrcURI);
            // A null array with 20007 or 20008 still broadcasts what 46 with an empty list. Other
            // codes with no array broadcast nothing.
            if (iMessages == null) {
                if (iReturnCode == 20007 || iReturnCode == 20008) {
                    msg.what = 46;
                    SystemUtil.broadcastMessage(msg);
                }
            } else {
                // All messages of a page are stored in one transaction, with ret summing the
                // database results that decide whether it is marked successful.
                dbHelper.beginTransaction();
                int ret = 0;
                try {
                    for (int i = 0; i < iMessages.length(); i++) {
                        JSONObject json = iMessages.getJSONObject(i);
                        // Msg-ID is the server id and is required. A missing one throws
                        // JSONException, and the catch ends the transaction without the success
                        // mark.
                        int id = json.getInt("Msg-ID");

                        // skip messages already stored locally
                        if (json.has("localmsgId")) {
                            // A message sent from this device carries its local id. If that local
                            // row exists, only its server id is brought in line and the message is
                            // not added again.
                            ChatMessage entity = dbHelper.queryMsgRecord(
                                    json.getString("localmsgId"), SdkConfig.currentUserId);
                            if (entity != null) {
                                if (entity.getMsgServerId() != id) {
                                    entity.setMsgServerId(id);
                                    dbHelper.updateMsgRecord(entity.getMsgId(), entity.getUserId(), entity.toContentValues());
                                }
                                continue;
                            }
                        } else if (dbHelper.isUserMsgRecordRead(id, SdkConfig.currentUserId, pSrcURI)) {
                            // Without a local id, a server id already recorded for this peer means
                            // the message was stored before, so it is skipped.
                            continue;
                        }
                        // One-to-one history passes null as fromId, so buildMessage takes its
                        // non-group branch and sets the sender to pSrcURI. A null result means the
                        // item could not be parsed, and it is skipped without failing the page.
                        ChatMessage cellMsg = buildMessage(null, pSrcURI, json);
                        if (cellMsg == null) {
                            continue;
                        }
                        ret += dbHelper.insertMsgRecord(cellMsg.toContentValues());
                        // handle the media file
                        if (cellMsg.getMsgType() != 0) {
                            // For a media message the file row is looked up by file id. An
                            // existing row receives path and thumbnail only when it has none and
                            // the message brings one, and its status is set to 1. Otherwise the
                            // message's own FileInfo is inserted.
                            FileInfo fileInfo = dbHelper.queryNewInvite(cellMsg.getFileId());
                            if (fileInfo != null) {
                                if (TextUtils.isEmpty(fileInfo.getFilePath())
                                        && !TextUtils.isEmpty(cellMsg.getMedia().getFilePath())) {
                                    fileInfo.setFilePath(cellMsg.getMedia().getFilePath());
                                    fileInfo.setThumbnail(cellMsg.getMedia().getThumbnail());
                                    ret += dbHelper.updateFileInfo(cellMsg.getFileId(), fileInfo.toContentValues());
                                }
                                // The result of this status update is not added to ret, so it
                                // never affects whether the page is marked successful.
                                dbHelper.updatePhoneRegisterStatus(cellMsg.getFileId(), 1);
                            } else {
                                ret += dbHelper.insertFileInfo(cellMsg.getMedia().toContentValues());
                            }
                        }
                        messages.add(cellMsg);
                    }
                    if (ret == 0) {
                        dbHelper.setTransactionSuccessful();
                    }
                    dbHelper.endTransaction();

                    // query successful,return messages to UI.
                    if (iReturnCode == 20006) {
                        // For 20006 the UI is told only when the page was marked successful and
                        // held at least one new message. The peer's refresh time is then set to
                        // server time and written back.
                        if (ret == 0 && messages.size() > 0) {
                            user.setLastRefreshTime(SystemUtil.getServerTime());
                            dbHelper.updateUserInfo(user.getUserId(), user.getOwnerId(), user.toContentValues());

                            // isChatting is true only when the peer equals SdkConfig.xcapDomain
                            // and DialogueActivity is on top. Every other peer counts as not being
                            // viewed.
                            ComponentName topName = SystemUtil.getTopActivity();
                            boolean isChatting = pSrcURI.equals(SdkConfig.xcapDomain)
                                    && topName.getClassName().equals(DialogueActivity.class.getName());
                            // An alert is raised when the peer is not being viewed or the screen
                            // is off, and only for users whose friendCheck is 1.
                            if ((!isChatting || SystemUtil.isScreenOff()) && user.getFriendCheck() == 1) {
                                // With this app in front and the screen on, showNotification(null)
                                // posts a bare notification that can only ring or vibrate.
                                // Otherwise a summary built from the page's last message is added
                                // to the file helper and shown.
                                if (topName.getPackageName().equals(UCSApplication.getInstance().getPackageName())
                                        && !SystemUtil.isScreenOff()) {
                                    showNotification(null);
                                } else {
                                    ChatMessage cellMsg = messages.get(messages.size() - 1);
                                    ConversationSummary conversation = new ConversationSummary();
                                    conversation.setSessionId(pSrcURI);
                                    // The summary's type field carries the number of new messages
                                    // in this page. Example: a page with 3 new messages gives type
                                    // 3.
                                    conversation.setType(messages.size());
                                    conversation.setName(user.getDisplayName());
                                    conversation.setContent(ConversationSummary.describeContent(cellMsg));
                                    conversation.setTime(System.currentTimeMillis());
                                    session.getFileHelper().addConversation(conversation);
                                    showNotification(conversation);
                                }
                            }

                            msg.what = 43;
                            SystemUtil.broadcastMessage(msg);
                        }
                    } else if (iReturnCode == 20007 || iReturnCode == 20008) {
                        msg.what = 46;
                        SystemUtil.broadcastMessage(msg);
                    }
                } catch (JSONException e) {
                    // On a JSON error the transaction ends without the success mark and nothing is
                    // broadcast, so the UI keeps waiting on this page.
                    Logger.error(LOG_TAG, e.getMessage(), e);
                    dbHelper.endTransaction();
                }
            }
        }
    }

    /******************************************************************************************/
    /******************************* method of onJsonEvent ************************************/
    /******************************************************************************************/

    @Override
    public final void onJsonEvent(int iReturnCode, JSONObject iPresenceInfo) {
        // iReturnCode 1: notify UI for each changed contact; 0: notify UI once after all updates
        Logger.debug(LOG_TAG, "notifyUserStatusChanged, " + iReturnCode + ", " + iPresenceInfo.toString());
        // Only payloads with a "friendsonline" object are handled. Any other presence payload is
        // ignored without touching the etag.
        if (!iPresenceInfo.has("friendsonline")) {
            return;
        }

        try {
            // Each key is a contact uri. Contacts not in the friend cache are skipped.
            JSONObject friends = iPresenceInfo.getJSONObject("friendsonline");
            Iterator<String> iterator = friends.keys();
            String uri;
            UserInfo user;
            while (iterator.hasNext()) {
                uri = iterator.next();
                user = session.getRegisterHelper().getUser(uri);
                if (user != null) {
                    JSONObject friend = friends.getJSONObject(uri);
                    // basic is required and is lower-cased with the default locale before it is
                    // stored, so "Online" becomes "online".
                    user.setBasicStatus(friend.getString("basic").toLowerCase(
                            Locale.getDefault()));
                    if (friend.has("status")) {
                        // status is a JSON object encoded as a string inside the presence object,
                        // so it is parsed a second time to reach terminal.
                        JSONObject status = new JSONObject(
                                friend.getString("status"));
                        if (status.has("terminal")) {
                            user.setTerminal(status.getString("terminal"));
                        }
                    }
                    // notify UI to refresh
                    if (iReturnCode == 1) {
                        // Mode 1, used by onNotice for presence pushes, broadcasts what 15 once
                        // per updated contact with its uri in obj.
                        Message msg = Message.obtain();
                        msg.what = 15;
                        msg.obj = uri;
                        SystemUtil.broadcastMessage(msg);
                    }
                }
            }

            // Mode 0 broadcasts a single what 15 without a uri after all contacts are updated.
            // After either mode, uetag is required: when it is missing, the contacts are already
            // changed but the etag is not saved.
            if (iReturnCode == 0) {
                Message msg = Message.obtain();
                msg.what = 15;
                SystemUtil.broadcastMessage(msg);
            }
            // record status etag
            SystemUtil.saveEtag(iPresenceInfo.getString("uetag"));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /******************************************************************************************/
    /*************************** method of onSendMessageResult ********************************/
    /******************************************************************************************/

    @Override
    public final void onSendMessageResult(FireSendMessageResultPara iSendRet) {
        Logger.debug(LOG_TAG, "dealSendMessageResult, " + iSendRet.iResult);
        // The record is found by the local message id the send started with. When it is gone,
        // nothing is updated and what 42 is still broadcast, with arg1 at the 0 of a freshly
        // obtained Message.
        ChatMessage entity = dbHelper.queryMsgRecord(iSendRet.pLocalMsgID, SdkConfig.currentUserId);
        Message msg = Message.obtain();
        msg.what = 42;
        msg.obj = iSendRet.pLocalMsgID;
        if (entity != null) {
            ContentValues values = new ContentValues();
            // 202 is the only success code here. It stores the server id on the conversation owner
            // and marks the record sent. Every other code counts as a failure.
            if (iSendRet.iResult == 202) {
                // The server id arrives as a long and is narrowed to int. A value above
                // Integer.MAX_VALUE wraps to a negative number.
                int serverId = (int) iSendRet.lSrvMsgID;
                // A group id of "-1" marks a one-to-one message whose conversation is the cached
                // user named by senderId. Any other value names a cached group.
                if ("-1".equals(entity.getGroupId())) {
                    UserInfo user = session.getRegisterHelper().getUser(entity.getSenderId());
                    user.setMsgNewId(serverId);
                    dbHelper.updateUserInfo(user.getUserId(), user.getOwnerId(), user.toContentValues());
                } else {
                    GroupInfo group = session.getCallHelper().getGroup(entity.getGroupId());
                    group.setMsgNewId(serverId);
                    dbHelper.updateGroupMember(group.getGroupId(), group.getOwnerId(), group.toContentValues());
                }
                // readStatus 2 marks the record sent. The server send time arrives in seconds and
                // is stored in milliseconds, so 12 s becomes 12000 ms.
                values.put("readStatus", 2);
                values.put("msgServerId", serverId);
                values.put("sendTime", iSendRet.lSendTime * 1000L);
                msg.arg1 = 0;
                msg.arg2 = serverId;
            } else {
                // Any other code marks the record failed with readStatus -1 and toasts the reason.
                // 408 selects its own text.
                values.put("readStatus", -1);
                String tip;
                if (iSendRet.iResult == 408) {
                    tip = context.getString(R.string.msg_send_error);
                } else {
                    tip = context.getString(R.string.msg_send_fail);
                }
                // Text messages quote at most their first 20 characters followed by "...". A
                // 25-character text shows its first 20 plus "...", while a 20-character text is
                // shown whole. Types 2, 1 and 3 quote a fixed audio, picture or video label
                // instead.
                if (entity.getMsgType() == 0) {
                    String text = entity.getContent().length() > 20
                            ? entity.getContent().substring(0, 20) + "..."
                            : entity.getContent();
                    tip = tip + "\"" + text + "\"";
                } else if (entity.getMsgType() == 2) {
                    tip = tip + "\"" + context.getString(R.string.audio) + "\"";
                } else if (entity.getMsgType() == 1) {
                    tip = tip + "\"" + context.getString(R.string.pic) + "\"";
                } else if (entity.getMsgType() == 3) {
                    tip = tip + "\"" + context.getString(R.string.video) + "\"";
                }
                SystemUtil.showToast(tip);
                msg.arg1 = -1;
            }
            dbHelper.updateMsgRecord(iSendRet.pLocalMsgID, SdkConfig.currentUserId, values);
        }
        SystemUtil.broadcastMessage(msg);
    }

    /******************************************************************************************/
    /**************************** method of onInviteToOldConf *********************************/
    /******************************************************************************************/

    @Override
    public final void onInviteToOldConf(String jsonStr) {
        Logger.debug(LOG_TAG, "dealInviteToOldConf, " + jsonStr);
        // The conference uris kept under conf_video_uri form one string, so membership is a
        // substring test: the invite counts when its content occurs anywhere in that text.
        String confUris = SystemUtil.getUserPreferences().getString("conf_video_uri", "");
        try {
            String content = new JSONObject(jsonStr).getString("content");
            // The invite is passed on as what 20214 only when SdkConfig.callStarted says no call
            // is running. Otherwise it is dropped without notice.
            if (confUris.contains(content) && !SdkConfig.callStarted) {
                Message msg = Message.obtain();
                msg.what = 20214;
                msg.obj = content;
                SystemUtil.broadcastMessage(msg);
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /******************************************************************************************/
    /****************************** method of onIncomingCall **********************************/
    /******************************************************************************************/

    @Override
    public final void onIncomingCall(String callingURI, int callingType) {
        Logger.debug(LOG_TAG, "dealSomeOneCallMe, callingURI = " + callingURI
                + ", callingType = " + callingType);

        // With no logged-in user the call is ignored entirely and is not even hung up.
        if (SdkConfig.currentUser == null) {
            return;
        }

        // judge Video capability
        boolean videoDisable = TextUtils.equals(SdkConfig.terminalType, "TV_NV")
                && (Camera.getNumberOfCameras() <= 0);

        // refuse the call if video is disabled or current user status is "don't hinder"
        if (SdkConfig.mediaChannelReady && !videoDisable
                && !"don't hinder".equals(SdkConfig.currentUser.getUserStatus())) {

            // The call rings only when the media channel is ready, video is usable and the user's
            // status is not "don't hinder". Video counts as unusable only on a "TV_NV" terminal
            // with no camera.
            Bundle bundle = new Bundle();
            // isBackground tells the incoming-call screen whether the app was in the foreground
            // when the call arrived.
            bundle.putBoolean("isBackground", !SystemUtil.isAppInForeground());
            bundle.putString("callingURI", callingURI);
            bundle.putInt("callingType", callingType);

            // what 10001 is broadcast before the activity starts, so listeners hear of the call
            // first.
            Message msg = Message.obtain();
            msg.what = 10001;
            SystemUtil.broadcastMessage(msg);

            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), IncomingCallActivity.class.getName());
            intent.putExtras(bundle);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // camera don't use
            if (videoDisable) {
                SystemUtil.showToast(context.getString(R.string.toast_camera_initial_failed));
            } else if (!SdkConfig.mediaChannelReady) {
                // A channel that was not ready is logged and the flag is set to true. This call is
                // refused, but the next one passes this check.
                Logger.warn(LOG_TAG, "--- Media Channel Create ERROR ---");
                SdkConfig.mediaChannelReady = true;
            } else if ("don't hinder".equals(SdkConfig.currentUser.getUserStatus())) {
                Logger.debug(LOG_TAG, "--- current User Status id DONT_HINDER ---");
            }

            // Every refused call is hung up through the media engine, and callStarted is cleared
            // afterwards.
            ProxyLayer.engine().hangup();

            // reset video call start flag
            SdkConfig.callStarted = false;
        }
    }

    /******************************************************************************************/
    /**************************** method of onAcceptGroupInvite *******************************/
    /******************************************************************************************/

    @Override
    public final void onAcceptGroupInvite(String groupId, String groupInfo) {
        Logger.debug(LOG_TAG, "dealAcceptPublicGroupInviteResult, " + groupId);
        // Does nothing when the group is already cached, so a repeated acceptance neither inserts
        // a second row nor broadcasts again.
        if (!session.getCallHelper().hasGroup(groupId)) {
            String groupName = "";
            // The group name is optional. An empty groupInfo or a parse error leaves the name
            // empty, and the group is still created.
            if (!TextUtils.isEmpty(groupInfo)) {
                try {
                    groupName = new JSONObject(groupInfo).getString("group-name");
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e.getMessage(), e);
                }
            }
            // The group is created with this user as owner and server time as refresh time,
            // cached, stored, and ImsCommands.getPublicGroupInfo is called with its id and true.
            // what 60 with arg1 200 then reports the join.
            GroupInfo group = new GroupInfo();
            group.setGroupName(groupName);
            group.setGroupId(groupId);
            group.setOwnerId(SdkConfig.currentUserId);
            group.setLastRefreshTime(SystemUtil.getServerTime());
            session.getCallHelper().putGroup(group);
            dbHelper.insertGroupMember(group.toContentValues());
            ImsCommands.getPublicGroupInfo(groupId, true);

            Message msg = Message.obtain();
            msg.what = 60;
            msg.obj = groupId;
            msg.arg1 = 200;
            SystemUtil.broadcastMessage(msg);
        }
    }

    /******************************************************************************************/
    /*************************** method of onMessageSendStatus ********************************/
    /******************************************************************************************/

    @Override
    public final void onMessageSendStatus(String msgId, String status, String extra) {
        Logger.debug(LOG_TAG, msgId + "---" + status + "---" + extra);
        // Like onSendMessageResult, but driven by a status string. Only the exact value
        // "SUCCESSFUL" counts as sent, and any other value, including another spelling or case,
        // marks the record failed.
        ChatMessage entity = dbHelper.queryMsgRecord(msgId, SdkConfig.currentUserId);
        Message msg = Message.obtain();
        msg.what = 42;
        msg.obj = msgId;
        msg.arg1 = 0;
        if (!status.equals("SUCCESSFUL")) {
            msg.arg1 = -1;
            String failure = context.getString(R.string.msg_send_fail);
            String tip;
            // entity can be null when the local record no longer exists. The toast then carries
            // only the failure text, and the update below matches no row.
            if (entity == null) {
                // no local record (e.g. deleted): only the generic failure text
                tip = failure;
            } else if (entity.getMsgType() == 0) {
                String text = entity.getContent().length() > 20
                        ? entity.getContent().substring(0, 20) + "..." : entity.getContent();
                tip = failure + "\"" + text + "\"";
            } else {
                // For media types the quoted label is filled into the failure text with
                // String.format. If that text has no format specifier, the label is dropped and
                // the plain text is shown. Any other type shows the plain failure text.
                tip = entity.getMsgType() == 2 ? String.format(failure, "\"" + context.getString(R.string.audio) + "\"")
                        : entity.getMsgType() == 1 ? String.format(failure, "\"" + context.getString(R.string.pic) + "\"")
                        : entity.getMsgType() == 3 ? String.format(failure, "\"" + context.getString(R.string.video) + "\"")
                        : failure;
            }
            SystemUtil.showToast(tip);
            // readStatus -1 marks a failed send and 2 a sent one, the same values
            // onSendMessageResult writes. what 42 carries the local id with arg1 0 or -1.
            ContentValues values = new ContentValues();
            values.put("readStatus", -1);
            dbHelper.updateMsgRecord(msgId, SdkConfig.currentUserId, values);
        } else {
            ContentValues values = new ContentValues();
            values.put("readStatus", 2);
            dbHelper.updateMsgRecord(msgId, SdkConfig.currentUserId, values);
        }
        SystemUtil.broadcastMessage(msg);
    }

    /******************************************************************************************/
    /****************************** method of isJsonAccepted **********************************/
    /******************************************************************************************/

    @Override
    public final boolean isJsonAccepted(JSONObject iLoginInfo) {
        Logger.debug(LOG_TAG, "dealLoginUser");
        // Takes the database straight from the application singleton, the same getter the
        // constructor uses for dbHelper.
        UcsDatabase database = UCSApplication.getInstance().getDatabase();
        // The logged-in user's own row has owner "0". It is created empty on first login, so the
        // update further down always has a row to write to.
        UserInfo user = database.queryUserInfo(SdkConfig.currentUserId, "0");
        if (user == null) {
            user = new UserInfo();
            user.setUserId(SdkConfig.currentUserId);
            user.setOwnerId("0");
            database.insertUserInfo(user.toContentValues());
        }
        try {
            // Every profile field is optional, and only those present overwrite stored values.
            // Without "pim" the row is left as read and only the message count below is handled.
            if (iLoginInfo.has("pim")) {
                JSONObject pim = iLoginInfo.getJSONObject("pim");
                if (pim.has("briefpim")) {
                    JSONObject brief = pim.getJSONObject("briefpim");
                    if (brief.has("nickname")) {
                        user.setNickname(brief.getString("nickname"));
                    }
                    if (brief.has("signature")) {
                        user.setSignature(brief.getString("signature"));
                    }
                    if (brief.has("headpic")) {
                        user.setHeadpic(brief.getString("headpic"));
                    }
                }
                if (pim.has("detailpimetag")) {
                    JSONObject detail = pim.getJSONObject("detailpimetag");
                    if (detail.has("username")) {
                        user.setRealName(detail.getString("username"));
                    }
                    if (detail.has("birthday")) {
                        user.setBirthday(detail.getString("birthday"));
                    }
                    if (detail.has("sex")) {
                        // The sex name is turned into a stored code through Gender.fromName.
                        user.setGender(Gender.fromName(detail.getString("sex")).getCode());
                    }
                    if (detail.has("city")) {
                        user.setCity(detail.getString("city"));
                    }
                    if (detail.has("mobile")) {
                        user.setMobile(detail.getString("mobile"));
                    }
                    if (detail.has("email")) {
                        user.setEmail(detail.getString("email"));
                    }
                    // friend_chk is required once detailpimetag is present. A missing key throws
                    // and makes this method return false. "1" turns friend checking on, and any
                    // other value turns it off.
                    user.setFriendCheck("1".equals(detail.getString("friend_chk")) ? 1 : 0);
                }
                // Each list etag received at login is stored in user preferences. trustsetag and
                // blocksetag go under etag_friend_remote_list and etag_friend_notify_bl, the same
                // keys that onJsonWithCode, onCountChanged and onSendFailed use as their tags.
                if (pim.has("sysmsgsetag")) {
                    String etag = pim.getString("sysmsgsetag");
                    SystemUtil.getUserPreferences().edit().putString("etag_sysmsgs", etag).commit();
                }
                if (pim.has("remarksetag")) {
                    String etag = pim.getString("remarksetag");
                    SystemUtil.getUserPreferences().edit().putString("etag_remark", etag).commit();
                }
                if (pim.has("trustsetag")) {
                    String etag = pim.getString("trustsetag");
                    SystemUtil.getUserPreferences().edit().putString("etag_friend_remote_list", etag).commit();
                }
                if (pim.has("blocksetag")) {
                    String etag = pim.getString("blocksetag");
                    SystemUtil.getUserPreferences().edit().putString("etag_friend_notify_bl", etag).commit();
                }
                // The merged profile is written back only when pim was present, and the
                // setting_need_verify preference then mirrors friendCheck.
                database.updateUserInfo(user.getUserId(), "0", user.toContentValues());
                SharedPreferences.Editor editor = SystemUtil.getUserPreferences().edit();
                editor.putBoolean("setting_need_verify", user.getFriendCheck() == 1);
                editor.commit();
            }
            // cmdmsgsnum is read as an integer but stored as a string under etag_cmdmsgs. A
            // non-numeric value throws and the method returns false.
            if (iLoginInfo.has("cmdmsgsnum")) {
                String count = String.valueOf(iLoginInfo.getInt("cmdmsgsnum"));
                SystemUtil.getUserPreferences().edit().putString("etag_cmdmsgs", count).commit();
            }
            // Online status and an empty terminal are set after the database write, so they exist
            // only in memory. A clone then becomes SdkConfig.defaultUser, which onJsonReceived
            // uses to roll back failed profile edits.
            user.setBasicStatus("online");
            user.setTerminal("");
            SdkConfig.defaultUser = (UserInfo) user.clone();
            // Returns true once the whole login payload is applied. Any exception on the way is
            // logged and gives false, after whatever was written before it.
            return true;
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
        return false;
    }

    /******************************************************************************************/
    /************************* method of onModifyPasswordResult *******************************/
    /******************************************************************************************/

    @Override
    public final void onModifyPasswordResult(int iReturnCode) {
        Logger.debug(LOG_TAG, "dealModifyPasswordResult, " + iReturnCode);
        // Forwards the raw result code as arg1 of what 85 without interpreting it.
        Message msg = Message.obtain();
        msg.what = 85;
        msg.arg1 = iReturnCode;
        SystemUtil.broadcastMessage(msg);
    }

    /******************************************************************************************/
    /****************************** method of onErrorMessage **********************************/
    /******************************************************************************************/

    @Override
    public final void onErrorMessage(int iReturnCode, String content) {
        Logger.debug(LOG_TAG, "dealSearchUserResult, " + iReturnCode);
        // Same mapping as onListReceived: 200 and 404 give 1, and anything else gives 0.
        int returnCode = 0;
        switch (iReturnCode) {
        case 200:
        case 404:
            returnCode = 1;
            break;
        default:
            returnCode = 0;
            break;
        }

        List<UserInfo> users = new ArrayList<UserInfo>();
        Message msg = Message.obtain();
        msg.what = 26;
        msg.arg1 = returnCode;
        msg.obj = users;

        // process result
        if (iReturnCode == 200 && content != null) {
            try {
                JSONObject jResult = new JSONObject(content);
                // optJSONArray gives null when "result" is absent or not an array. The list then
                // stays empty while arg1 stays 1.
                JSONArray jArray = jResult.optJSONArray("result");

                if (jArray != null && jArray.length() > 0) {
                    UserInfo each;
                    JSONObject item;
                    for (int i = 0; i < jArray.length(); i++) {
                        item = jArray.getJSONObject(i);
                        each = new UserInfo();
                        // uri and nickname are required per item. A missing one throws, sets arg1
                        // to 0 and still broadcasts the users parsed before it.
                        each.setUserId(item.getString("uri"));
                        each.setNickname(item.getString("nickname"));
                        if (item.has("username")) {
                            each.setRealName(item.getString("username"));
                        }
                        if (item.has("sex")) {
                            // sex is turned into a code through Gender.fromName. The other detail
                            // fields are copied only when present.
                            each.setGender(Gender.fromName(
                                    item.getString("sex")).getCode());
                        }
                        if (item.has("birthday")) {
                            each.setBirthday(item.getString("birthday"));
                        }
                        if (item.has("city")) {
                            each.setCity(item.getString("city"));
                        }
                        users.add(each);
                    }
                }

            } catch (JSONException e) {
                Logger.error(LOG_TAG, e.getMessage(), e);
                msg.arg1 = 0;
            }
        }

        SystemUtil.broadcastMessage(msg);
    }

    /******************************************************************************************/
    /******************************** method of onCodeMessage *********************************/
    /******************************************************************************************/

    @Override
    public final void onCodeMessage(int iReturnCode, String groupId) {
        Logger.debug(LOG_TAG, "dealLeavePublicGroupResult, " + iReturnCode
                + ", " + groupId);
        // Only cached groups are handled. For an unknown id nothing is removed, broadcast or
        // shown.
        GroupInfo group = session.getCallHelper().getGroup(groupId);
        if (group != null) {
            // The name is read first because the toast below still needs it after a successful
            // leave has taken the group out of the cache.
            String groupName = group.getGroupName();
            // On 200 or 202 the group leaves the cache, its conversation is removed, and its
            // database row and stored invitations for it are deleted. Other codes keep everything.
            if (iReturnCode == 200 || iReturnCode == 202) {
                session.getCallHelper().removeGroup(groupId);
                session.getPresenceHelper().removeConversation(groupId);
                dbHelper.deleteGroupMember(groupId, SdkConfig.currentUserId);
                dbHelper.deleteFriendRecommend(SdkConfig.currentUserId, groupId);
            }

            // what 64 is broadcast for every result with the raw code in arg1, so the UI can tell
            // success from failure.
            Message msg = Message.obtain();
            msg.what = 64;
            msg.arg1 = iReturnCode;
            msg.obj = groupId;
            SystemUtil.broadcastMessage(msg);

            if (iReturnCode == 200 || iReturnCode == 202) {
                SystemUtil.showToast(context
                        .getString(R.string.exit_from_home, groupName));
            } else {
                SystemUtil.showToast(context
                        .getString(R.string.exit_home_failure, groupName));
            }
        }
    }

    /******************************************************************************************/
    /***************************** method of onCodeDetail *************************************/
    /******************************************************************************************/

    @Override
    public final void onCodeDetail(int iReturnCode, String pExtraData,
            String callbackData) {
        try {
            // pExtraData holds the reply's operation type and the uri of the user it answers. A
            // missing key throws, and then nothing at all is stored or shown.
            JSONObject callbackMessage = new JSONObject(pExtraData);
            String opetype = callbackMessage.getString("opetype");
            String dstUri = callbackMessage.getString("dsturi");
            String sendOperationSuccess = null;
            String sendOperationFailure = null;
            Logger.debug(LOG_TAG, "dealSendAddUserReplyResult, " + dstUri + ", " + iReturnCode);
            if ("agree".equals(opetype)) {
                // The success and failure texts come from the same resource here. Only the suffix
                // added below differs.
                sendOperationSuccess = context
                        .getString(R.string.agree_add_friend_callback);
                sendOperationFailure = context
                        .getString(R.string.agree_add_friend_callback);
                if (iReturnCode == 200 || iReturnCode == 202) {
                    // The pending request is stored under the requester's uri with an "r" prefix,
                    // matching the invite id onNotice writes for friend-join-apply, so this delete
                    // clears that request.
                    dbHelper.deleteSpecialList("r" + dstUri,
                            SdkConfig.currentUserId);
                    // On agree, callbackData carries the new friend's profile and is handed to
                    // onAddUserSuccess with type 1.
                    JSONObject data = new JSONObject(callbackData);
                    onAddUserSuccess(dstUri, data, 1);
                }
            } else if ("reject".equals(opetype)) {
                sendOperationSuccess = context
                        .getString(R.string.deny_add_friend_callback);
                sendOperationFailure = context
                        .getString(R.string.deny_add_friend_callback);
                if (iReturnCode == 200 || iReturnCode == 202) {
                    dbHelper.deleteSpecialList("r" + dstUri,
                            SdkConfig.currentUserId);
                }
            }
            // 200 and 202 add the success suffix, 408 the timeout suffix, and every other code the
            // failure suffix.
            if (iReturnCode == 200 || iReturnCode == 202) {
                SystemUtil.showToast(sendOperationSuccess
                        + context.getString(R.string.success));
            } else if (iReturnCode == 408) {
                SystemUtil.showToast(sendOperationFailure
                        + context.getString(R.string.time_out));
            } else {
                SystemUtil.showToast(sendOperationFailure
                        + context.getString(R.string.failed));
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /******************************************************************************************/
    /****************************** method of onCodeJson **************************************/
    /******************************************************************************************/

    @Override
    public final void onCodeJson(int iReturnCode, JSONObject json) {
        Logger.info("1111:dealOneUserInfo", json.toString());
        if (iReturnCode == 200) {
            try {
                // pim1 holds short profiles and pim2 detailed ones, both keyed by user id. Only
                // the first key of pim2 is read, so one payload updates one user, and both objects
                // are required.
                JSONObject status = json.getJSONObject("pim1");
                JSONObject all = json.getJSONObject("pim2");
                Iterator<String> iterator = all.keys();
                if (!iterator.hasNext()) {
                    return;
                }

                String userId = iterator.next();
                JSONObject item = all.getJSONObject(userId);
                // A detail object with a single key and an empty pim1 carries nothing to apply and
                // is ignored.
                if (item.length() == 1 && status.length() == 0) {
                    return;
                }
                Logger.debug(LOG_TAG, "dealOneUserInfo, " + userId);

                // get user object if in friends
                UserInfo info = session.getRegisterHelper().getUser(userId);
                // Friends are updated on their cached object. Other users use their shared profile
                // row owned by "-1", which is created empty when missing.
                if (info == null) {
                    info = dbHelper.queryUserInfo(userId, "-1");
                    if (info == null) {
                        info = new UserInfo();
                        info.setUserId(userId);
                        info.setOwnerId("-1");
                        dbHelper.insertUserInfo(info.toContentValues());
                    }
                }

                // Detail fields are applied only when the object has more than one key. A missing
                // sex is passed as an empty name, so the gender is always rewritten from what
                // Gender.fromName gives for it. The "etag" key is required in every case.
                if (item.length() > 1) {
                    if (item.has("username")) {
                        info.setRealName(item.getString("username"));
                    }

                    // basic information
                    String gender = item.has("sex") ? item.getString("sex")
                            : "";
                    info.setGender(Gender.fromName(gender).getCode());
                    if (item.has("birthday")) {
                        info.setBirthday(item.getString("birthday"));
                    }
                    if (item.has("city")) {
                        info.setCity(item.getString("city"));
                    }

                    // phone and email
                    if (item.has("mobile")) {
                        info.setMobile(item.getString("mobile"));
                    }
                    if (item.has("email")) {
                        info.setEmail(item.getString("email"));
                    }
                }

                // update etag
                info.setEtag(item.getString("etag"));

                // notify UI
                Message msg = Message.obtain();
                // arg1 2 means the nickname did not change and 1 that it did. When pim1 has no
                // entry for the user, arg1 stays 2.
                msg.arg1 = 2;

                // update portrait, name and signature
                if (status.has(userId)) {
                    // headpic and nickname are required in the short profile. The portrait follows
                    // the same digit-string and ".undl" rule as the other handlers, and signature
                    // is optional.
                    JSONObject each = status.getJSONObject(userId);
                    String headPic = each.getString("headpic");
                    if (TextUtils.isEmpty(info.getHeadpic())
                            || !headPic.equals(info.getHeadpic().replace(".undl", ""))) {
                        if ("012345678".contains(headPic)) {
                            info.setHeadpic(headPic);
                        } else {
                            info.setHeadpic(headPic + ".undl");
                        }
                    }

                    // name and signature
                    String nickname = each.getString("nickname");
                    // Example: cached "Ann" and incoming "Ann" give 2, and incoming "Anna" gives
                    // 1.
                    msg.arg1 = nickname.equals(info.getNickname()) ? 2 : 1;
                    info.setNickname(nickname);
                    if (each.has("signature")) {
                        info.setSignature(each.getString("signature"));
                    }
                }

                // update database
                dbHelper.updateUserInfo(info.getUserId(), info.getOwnerId(), info.toContentValues());

                // if the user is a pending friend, keep it as one
                UserInfo temp = session.getRegisterHelper().getUserMap().get(userId);
                // A user in the user map keeps its place there: it gets the new fields plus owner
                // currentUserId, status -1, the map entry's remark and refresh time, and an empty
                // terminal, and is written under that owner. The first write above went to the row
                // of its previous owner.
                if (temp != null) {
                    info.setOwnerId(SdkConfig.currentUserId);
                    info.setStatus(-1);
                    info.setRemark(temp.getRemark());
                    info.setLastRefreshTime(temp.getLastRefreshTime());
                    info.setTerminal("");
                    session.getRegisterHelper().getUserMap().put(userId, info);
                    dbHelper.updateUserInfo(userId, info.getOwnerId(), info.toContentValues());
                }

                // save etags
                if (json.has("uetag")) {
                    SystemUtil.saveEtag(json.getString("uetag"));
                }

                // remove from loader
                UserInfoLoader.getInstance().cancelRequest(userId);

                // update UI
                msg.what = 16;
                msg.obj = userId;
                SystemUtil.broadcastMessage(msg);

            } catch (JSONException e) {
                Logger.error(LOG_TAG, e.getMessage(), e);
            }
        } else {
            // On failure only the UserInfoLoader request is cancelled. The user id here is the
            // first key of json itself, not of pim2.
            Iterator<String> it = json.keys();
            String userId = it.next();
            Logger.debug(LOG_TAG, "dealOneUserInfo, " + userId);
            UserInfoLoader.getInstance().cancelRequest(userId);
        }
    }

    /******************************************************************************************/
    /***************************** method of onStringTripleAlt ********************************/
    /******************************************************************************************/

    @Override
    public final void onStringTripleAlt(String from, String body) {
        Logger.debug(LOG_TAG, "deal39MessageArrived, " + from);
        try {
            JSONObject content = new JSONObject(body);
            // The sender address is reduced with SystemUtil.stripSipAddress, so it can be compared
            // with the ids held in the user cache.
            String optType = (String) content.get("opetype");
            String senderId = SystemUtil.stripSipAddress(from);

            if ("RemoteApply".equals(optType)) {
                // A remote-control request opens the request screen only for senders in the friend
                // cache. Others are ignored silently.
                if (session.getRegisterHelper().hasUser(senderId)) {
                    Intent intent = new Intent();
                    intent.putExtra("pWatcherURI", senderId);
                    intent.setClassName(context.getPackageName(),
                            RemoteControlRequestActivity.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if ("AgreeRemote".equals(optType)) {
                if (session.getRegisterHelper().hasUser(senderId)) {
                    // An acceptance starts remote control through ImsCommands, again only for
                    // cached friends.
                    ImsCommands.startRemoteControl(senderId);
                }
            } else if ("DenyRemote".equals(optType)) { // 拒绝邀请
                // nickname and info are required. For a friend, the cached display name replaces
                // the sent nickname, and info "noTV" selects a separate toast text.
                String nickname = content.getString("nickname");
                String info = content.getString("info");
                UserInfo user = session.getRegisterHelper().getUser(senderId);
                if (user != null) {
                    nickname = user.getDisplayName();
                }
                SystemUtil.showToast(context
                        .getString("noTV".equals(info) ? R.string.remote_feedback_deny_nottv
                                : R.string.remote_feedback_deny, nickname));
            } else if ("AddReply".equals(optType)) {
                // info is required. The sender is first recorded as an added user, then an unread
                // invitation of type 1 with the sender as both id and sender is stored and put
                // into the invite cache.
                String info = content.getString("info");

                // add user action
                updateAddedUser(senderId, content, optType);

                // add to invitation box
                GroupInvite invite = new GroupInvite();
                invite.setInviteId(senderId);
                invite.setOwnerId(SdkConfig.currentUserId);
                invite.setSenderId(senderId);
                invite.setSendTime(SystemUtil.getServerTime());
                invite.setContent(info);
                invite.setInviteType(1);
                // readStatus 1 here versus 2 for invitations this user sent in onSendResult and
                // onSendMessageFailed.
                invite.setReadStatus(1);
                dbHelper.insertFriendRecommend(invite.toContentValues());
                session.getPresenceHelper().addInvite(invite);

                // update UI
                Message msg = Message.obtain();
                msg.what = 20;
                SystemUtil.broadcastMessage(msg);
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /******************************************************************************************/
    /*************************** method of onStringTripleChanged ******************************/
    /******************************************************************************************/

    @Override
    public final void onStringTripleChanged(String conferenceURI, String conferenceType,
            String subject) {
        Logger.debug(LOG_TAG, "dealConfCall, "
                + "conferenceURI = " + conferenceURI
                + ", conferenceType = " + conferenceType);

        if (SdkConfig.currentUser == null) {
            return;
        }

        // judge Video capability
        boolean videoDisable = TextUtils.equals(SdkConfig.terminalType, "TV_NV")
                && (Camera.getNumberOfCameras() <= 0);

        // refuse if video is disabled or current user status is "talking" or "don't hinder"
        if (SdkConfig.mediaChannelReady && !videoDisable
                && !"talking".equals(SdkConfig.currentUser.getUserStatus())
                && !"don't hinder".equals(SdkConfig.currentUser.getUserStatus())) {

            // Same checks as onIncomingCall, except that a "talking" status also refuses. The
            // conference screen gets the subject and isInvated true.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBackground", !SystemUtil.isAppInForeground());
            bundle.putString("conferenceURI", conferenceURI);
            bundle.putString("conferenceType", conferenceType);
            bundle.putString("confSubject", subject);
            bundle.putBoolean("isInvated", true);

            Message msg = Message.obtain();
            msg.what = 10001;
            SystemUtil.broadcastMessage(msg);

            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), ConfCallingActivity.class.getName());
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // camera don't use
            if (videoDisable) {
                // prompt user camera disable
                SystemUtil.showToast(context.getString(R.string.toast_camera_initial_failed));
            }

            else if (!SdkConfig.mediaChannelReady) {
                Logger.warn(LOG_TAG, "--- Media Channel Create ERROR ---");
                SdkConfig.mediaChannelReady = true;
            }

            // or if current user status is "talking"
            else if ("talking".equals(SdkConfig.currentUser.getUserStatus())) {
                Logger.debug(LOG_TAG, "--- current User Status id TALKING ---");
            }

            // or if current user status is "don't hinder"
            else if ("don't hinder".equals(SdkConfig.currentUser.getUserStatus())) {
                Logger.debug(LOG_TAG, "--- current User Status id DONT_HINDER ---");
            }

            // A refused conference invite goes to ConfManager.removeMember with the conference uri
            // and type instead of a hangup.
            ConfManager.removeMember(conferenceURI, conferenceType);

            // reset video call start flag
            SdkConfig.callStarted = false;
        }
    }

    /******************************************************************************************/
    /***************************** method of isJsonValid **************************************/
    /******************************************************************************************/

    @Override
    public final boolean isJsonValid(JSONObject iRecordsInfo) {
        Logger.debug(LOG_TAG, "dealAllUserInfo");
        // ret is shared by every transaction in this method. A failure in the pim batch therefore
        // keeps the offline-message batch from being marked successful and skips the final
        // add/delete batch.
        int ret = 0;
        // New users are collected for insertion in the final batch. Ids to drop come from either
        // the "friends" change list or the "friendsall" snapshot, never both.
        List<UserInfo> updateCachedUsers = new ArrayList<UserInfo>();
        List<String> deleteCachedUsers = new ArrayList<String>();

        // update user profile information
        try {

            // process pim
            if (iRecordsInfo.has("friendspim")) {
                JSONObject jPims = iRecordsInfo.getJSONObject("friendspim");
                dbHelper.beginTransaction();
                Iterator<String> iterator = jPims.keys();
                UserInfo pimUser;
                while (iterator.hasNext()) {
                    String userId = iterator.next();
                    JSONObject item = jPims.getJSONObject(userId);

                    // 得到 或创建好友
                    pimUser = session.getRegisterHelper().getAllUsers().get(userId);
                    // A user in friendspim that getAllUsers does not know is created with owner
                    // currentUserId and cached at once. Only its database insert waits for the
                    // final batch.
                    if (pimUser == null) {
                        pimUser = new UserInfo();
                        pimUser.setUserId(userId);
                        pimUser.setOwnerId(SdkConfig.currentUserId);
                        updateCachedUsers.add(pimUser);
                        session.getRegisterHelper().putUser(pimUser);
                    }

                    // Profile fields are applied only when nickname is present. Other fields of an
                    // entry without a nickname are ignored, though a new entry is still cached.
                    if (item.has("nickname")) {
                        pimUser.setNickname(item.getString("nickname"));
                        if (item.has("username")) {
                            pimUser.setRealName(item.getString("username"));
                        }
                        if (item.has("signature")) {
                            pimUser.setSignature(item.getString("signature"));
                        }
                        if (item.has("headpic")) {
                            String headPic = item.getString("headpic");
                            if (TextUtils.isEmpty(pimUser.getHeadpic())
                                    || !headPic.equals(pimUser.getHeadpic().replace(".undl", ""))) {
                                if ("012345678".contains(headPic)) {
                                    pimUser.setHeadpic(headPic);
                                } else {
                                    pimUser.setHeadpic(headPic + ".undl");
                                }
                            }
                        }
                        // Known users are updated now. New ones are skipped because they have no
                        // row yet; they are inserted later with the values set here.
                        if (!updateCachedUsers.contains(pimUser)) {
                            ret += dbHelper.updateUserInfo(pimUser.getUserId(), pimUser.getOwnerId(), pimUser.toContentValues());
                        }
                    }
                }
                if (ret == 0) {
                    dbHelper.setTransactionSuccessful();
                }
                dbHelper.endTransaction();
            }

            // process offmsg
            if (iRecordsInfo.has("friendsoffmsg")) {
                JSONObject jMsgs = iRecordsInfo.getJSONObject("friendsoffmsg");
                dbHelper.beginTransaction();
                Iterator<String> iterator = jMsgs.keys();
                UserInfo msgUser;
                while (iterator.hasNext()) {
                    String userId = iterator.next();
                    JSONObject item = jMsgs.getJSONObject(userId);

                    // 得到好友
                    msgUser = session.getRegisterHelper().getAllUsers().get(userId);
                    // Only cached users whose entry has msgnewid are updated, and offmsgnum is
                    // then required.
                    if (msgUser != null && item.has("msgnewid")) {
                        int newId = item.getInt("msgnewid");
                        int msgCount = item.getInt("offmsgnum");
                        // The unread count grows by how far the newest server id moved past the
                        // last seen one and is then capped by the server's offline count. Example:
                        // newId 120, last seen 110 and 3 unread give 13; with offmsgnum 5 the
                        // stored count is 5.
                        int unread = newId
                                - msgUser.getLastMsgNewId()
                                + msgUser.getUnreadMsgNum();
                        msgUser.setMsgNewId(newId);
                        msgUser.setUnreadMsgNum(Math.min(msgCount, unread));

                        ret += dbHelper.updateUserInfo(msgUser.getUserId(),
                                msgUser.getOwnerId(),
                                msgUser.toContentValues());
                    }
                }
                if (ret == 0) {
                    dbHelper.setTransactionSuccessful();
                }
                dbHelper.endTransaction();
            }

            // process friends
            if (iRecordsInfo.has("friends")) {
                // The friends object lists changed ids. Only values equal to "del" cause a
                // deletion, and other values are ignored here.
                JSONObject item = iRecordsInfo.getJSONObject("friends");
                Iterator<String> iterator = item.keys();
                String id = "";
                while (iterator.hasNext()) {
                    id = iterator.next();
                    if ("del".equals(item.get(id))) {
                        deleteCachedUsers.add(id);
                    }
                }
            } else if (iRecordsInfo.has("friendsall")) {
                JSONArray array = iRecordsInfo.getJSONArray("friendsall");
                // Membership is tested with contains() against the array's JSON text. An id counts
                // as present when it appears anywhere in that text, including inside a longer
                // listed id. Public accounts (user type 1) are no friends and stay.
                String temp = array.toString();
                for (UserInfo cachedUser : session.getRegisterHelper().getAllUsers()
                        .values()) {
                    if (cachedUser.getUserType() != 1 && !temp.contains(cachedUser.getUserId())) {
                        deleteCachedUsers.add(cachedUser.getUserId());
                    }
                }
            }

            // The final batch runs only if every earlier batch succeeded and there is something to
            // add or delete.
            if (ret == 0 && (updateCachedUsers.size() > 0 || deleteCachedUsers.size() > 0)) {
                dbHelper.beginTransaction();
                for (UserInfo each : updateCachedUsers) {
                    ret += dbHelper.insertUserInfo(each.toContentValues());
                    // After its insert, a new friend whose id is also in the user map is taken out
                    // of that map, and its conversation, list entries and user row under
                    // currentUserId are deleted.
                    if (session.getRegisterHelper().getUserMap().containsKey(each.getUserId())) {
                        session.getRegisterHelper().getUserMap().remove(each.getUserId());
                        session.getPresenceHelper().removeConversation(each.getUserId());
                        ret += dbHelper.deleteSpecialList(each.getUserId(), SdkConfig.currentUserId);
                        ret += dbHelper.deleteUserInfo(each.getUserId(), SdkConfig.currentUserId);
                    }
                }
                for (String userId : deleteCachedUsers) {
                    // Deletion touches only ids still in the friend cache, so a repeated or
                    // unknown id is skipped. Removal covers the cache, the conversation, the user
                    // row and the collection records.
                    if (session.getRegisterHelper().hasUser(userId)) {
                        session.getRegisterHelper().removeUser(userId);
                        session.getPresenceHelper().removeConversation(userId);
                        ret += dbHelper.deleteUserInfo(userId,
                                SdkConfig.currentUserId);
                        ret += dbHelper.deleteCollectionInfo(
                                SdkConfig.currentUserId, userId);
                    }
                }
                if (ret == 0) {
                    dbHelper.setTransactionSuccessful();
                }
                dbHelper.endTransaction();

                // broadcast message to UI
                Message msg = Message.obtain();
                // what 16 with arg1 1 goes out after the final batch, whether or not it was marked
                // successful.
                msg.what = 16;
                msg.arg1 = 1;
                SystemUtil.broadcastMessage(msg);
            }

        } catch (Exception e) {
            // Any exception ends a possibly open transaction and returns false. onNotice then
            // skips the group sync and the etag save.
            Logger.error(LOG_TAG, e.getMessage(), e);
            try {
                dbHelper.endTransaction();
            } catch (Exception e2) {
                // ignore it
            }
            return false;
        }
        return true;
    }

    /******************************************************************************************/
    /***************************** method of onArrayReceived **********************************/
    /******************************************************************************************/

    @Override
    public final void onArrayReceived(int iReturnCode, String pSrcURI,
            JSONArray iMessages) {
        Logger.debug(LOG_TAG, "dealGroupHistoryMsg, groupId = " + pSrcURI
                + ", " + iReturnCode);
        // Group counterpart of onUserHistoryMessages: only cached groups are processed, the end
        // codes are 20007 and 20009, and results go out as what 45 or 47.
        GroupInfo group = session.getCallHelper().getGroup(pSrcURI);
        if (group != null) {
            List<ChatMessage> messages = new ArrayList<ChatMessage>();
            Message msg = Message.obtain();
            msg.obj = messages;
            msg.getData().putString("uri", pSrcURI);
            if (iMessages == null) {
                if (iReturnCode == 20007 || iReturnCode == 20009) {
                    // query successful,return messages to UI.
                    msg.what = 47;
                    SystemUtil.broadcastMessage(msg);
                }
            } else {
                dbHelper.beginTransaction();
                int ret = 0;
                JSONObject json = null;
                // json and the index live outside the loop, so afterwards json is the page's last
                // item. That item's sendname names the notification, even when the item itself was
                // skipped as already stored.
                int iCount = 0;
                try {
                    for (; iCount < iMessages.length(); iCount++) {
                        json = iMessages.getJSONObject(iCount);
                        int id = json.getInt("Msg-ID");

                        // 判断消息是否已读
                        if (json.has("localmsgId")) {
                            ChatMessage entity = dbHelper.
                                    queryMsgRecord(json.getString("localmsgId"), SdkConfig.currentUserId);
                            if (entity != null) {
                                if (entity.getMsgServerId() != id) {
                                    entity.setMsgServerId(id);
                                    dbHelper.updateMsgRecord(entity.getMsgId(), entity.getUserId(), entity.toContentValues());
                                }
                                continue;
                            }
                        } else if (dbHelper.isMsgRecordRead(id, SdkConfig.currentUserId, pSrcURI)) {
                            continue;
                        }
                        // Passing the group id as fromId makes buildMessage take its group branch
                        // for a cached group. That branch records the sender and fills the member
                        // card.
                        ChatMessage cellMsg = buildMessage(pSrcURI, null, json);
                        if (cellMsg == null) {
                            continue;
                        }
                        ret += dbHelper.insertMsgRecord(cellMsg.toContentValues());
                        // handle the media file
                        if (cellMsg.getMsgType() != 0) {
                            FileInfo fileInfo = dbHelper.queryNewInvite(cellMsg.getFileId());
                            if (fileInfo != null) {
                                if (TextUtils.isEmpty(fileInfo.getFilePath())
                                        && !TextUtils.isEmpty(cellMsg.getMedia().getFilePath())) {
                                    fileInfo.setFilePath(cellMsg.getMedia().getFilePath());
                                    fileInfo.setThumbnail(cellMsg.getMedia().getThumbnail());
                                    ret += dbHelper.updateFileInfo(cellMsg.getFileId(), fileInfo.toContentValues());
                                }
                                dbHelper.updatePhoneRegisterStatus(cellMsg.getFileId(), 1);
                            } else {
                                ret += dbHelper.insertFileInfo(cellMsg.getMedia().toContentValues());
                            }
                        }
                        // list
                        messages.add(cellMsg);
                    }
                    if (ret == 0) {
                        dbHelper.setTransactionSuccessful();
                    }
                    dbHelper.endTransaction();

                    // query successful,return messages to UI.
                    if (iReturnCode == 20006) {
                        if (ret == 0 && messages.size() > 0) {
                            group.setLastRefreshTime(SystemUtil.getServerTime());
                            dbHelper.updateGroupMember(group.getGroupId(), group.getOwnerId(), group.toContentValues());

                            ComponentName topName = SystemUtil.getTopActivity();
                            // isPublic is true only when the group id equals SdkConfig.xcapDomain
                            // and DialogueActivity is on top. Every other group counts as not
                            // being viewed.
                            boolean isPublic = pSrcURI.equals(SdkConfig.xcapDomain)
                                    && topName.getClassName().equals(DialogueActivity.class.getName());
                            boolean notified = !isPublic || SystemUtil.isScreenOff();
                            // Groups raise alerts only when their notifyFlag is 1.
                            if (notified && group.getNotifyFlag() == 1) {
                                if (topName.getPackageName().equals(UCSApplication.getInstance().getPackageName())
                                        && !SystemUtil.isScreenOff()) {
                                    showNotification(null);
                                } else {
                                    ChatMessage cellMsg = messages.get(messages.size() - 1);
                                    ConversationSummary conversation = new ConversationSummary();
                                    conversation.setSessionId(pSrcURI);
                                    // Unlike the user path, the summary count is the group's
                                    // stored unread number, not the number of messages in this
                                    // page.
                                    conversation.setType(group.getUnreadMsgNum());
                                    // sendname is required on the last item. A missing one throws
                                    // after the page was stored, so the summary and the what 45
                                    // broadcast are skipped.
                                    conversation.setName(json.getString("sendname"));
                                    conversation.setContent(ConversationSummary.describeContent(cellMsg));
                                    conversation.setTime(System.currentTimeMillis());
                                    session.getFileHelper().addConversation(conversation);
                                    showNotification(conversation);
                                }
                            }

                            msg.what = 45;
                            SystemUtil.broadcastMessage(msg);
                        }
                    } else if (iReturnCode == 20007 || iReturnCode == 20009) {
                        msg.what = 47;
                        SystemUtil.broadcastMessage(msg);
                    }
                } catch (Exception e) {
                    // Catches every exception, not only JSON errors, logs it and ends the
                    // transaction. Nothing is broadcast.
                    Logger.error(LOG_TAG, e.getMessage(), e);
                    dbHelper.endTransaction();
                }
            }
        }
    }

    /**
     * build message entity object
     *
     * @param fromId
     * @param to
     * @param json
     * @return
     */
    private ChatMessage buildMessage(String fromId, String to, JSONObject json) {
        // Builds a ChatMessage from one server message. The content is Base64 text that is either
        // JSON (text under "content", or a file description) or plain text. Any exception makes it
        // return null, which every caller treats as a message to drop.
        ChatMessage entity = new ChatMessage();

        try {

            // get from/to
            String sendUri = json.getString("senduri");
            String localMsgId = null;
            if (json.has("localmsgId")) {
                localMsgId = json.getString("localmsgId");
            }

            // get record msgId
            String msgId = TextUtils.isEmpty(localMsgId) ? SystemUtil
                    .generateUuid() : localMsgId;

            // A message with a local id keeps it, so it matches the row written when it was sent;
            // others get a fresh uuid. The decoded bytes become a String in the platform's default
            // charset.
            String content = new String(Base64.decode(
                    json.getString("content"), Base64.DEFAULT));

            // judge msgType
            if (TextUtils.isEmpty(content)) {
                // An empty body is stored as a text message with empty content.
                entity.setMsgType(0);
                entity.setContent("");
            } else {
                String result = "";
                try {
                    JSONObject accessory = new JSONObject(content);
                    if (accessory.has("content")) {
                        String item = accessory.getString("content");
                        // Text after the first "</property>" tag is the message, and 11 is that
                        // tag's length. Example: "<property>x</property>hello" gives "hello".
                        // Without the tag, the text is used whole unless it contains
                        // "</manualscript>", in which case the content stays empty.
                        int index = item.indexOf("</property>");
                        if (index == -1) {
                            if (item.indexOf("</manualscript>") == -1)
                                result = item;
                        } else {
                            index += 11;
                            result = item.substring(index);
                        }
                        entity.setMsgType(0);
                        entity.setContent(result);
                    } else {
                        // JSON without "content" describes a file. file_type mp4 gives a video
                        // (type 3) with thumbnail and duration, amr gives audio (type 2) with
                        // duration, and any other type gives a picture (type 1) with thumbnail.
                        FileInfo media = new FileInfo();
                        String fileType = accessory.getString("file_type");
                        if ("mp4".equals(fileType)) {
                            entity.setMsgType(3);
                            entity.setContent("");
                            media.setFileType("mp4");
                            media.setThumbnail(accessory.getString("thumbnail"));
                            media.setDuration(accessory.getInt("duration"));
                        } else if ("amr".equals(fileType)) {
                            entity.setMsgType(2);
                            entity.setContent("");
                            media.setFileType("amr");
                            media.setDuration(accessory.getInt("duration"));
                        } else {
                            entity.setMsgType(1);
                            entity.setContent("");
                            media.setFileType(accessory.getString("file_type"));
                            media.setThumbnail(accessory.getString("thumbnail"));
                        }
                        // file_id and file_size are required for every file, and the share count
                        // starts at 1. file_url is optional and, when present, becomes the file
                        // path.
                        media.setShareCount(1);
                        media.setFileId(accessory.getString("file_id"));
                        media.setFileSize(accessory.getInt("file_size"));
                        if (accessory.has("file_url")) {
                            media.setFilePath(accessory.getString("file_url"));
                        }
                        entity.setFileId(media.getFileId());
                        entity.setMedia(media);
                    }
                } catch (JSONException e) {
                    // plain text content
                    Logger.info(LOG_TAG, e.getMessage());
                    // A body that is not JSON follows the same tag rules as the JSON text field.
                    int index = content.indexOf("</property>");
                    if (index == -1) {
                        if (content.indexOf("</manualscript>") == -1)
                            result = content;
                    } else {
                        index += 11;
                        result = content.substring(index);
                    }
                    entity.setMsgType(0);
                    entity.setContent(result);
                }
            }

            // set common property
            entity.setSendTime(json.getLong("sendtime") * 1000);
            // sendtime arrives in seconds and is stored in milliseconds. Send type 1 marks
            // messages from this user and 2 messages from others, and every built message starts
            // with readStatus 2.
            entity.setSendType(sendUri.equals(SdkConfig.currentUserId) ? 1 : 2);
            entity.setUserId(SdkConfig.currentUserId);
            entity.setMsgId(msgId);
            entity.setMsgServerId(json.getInt("Msg-ID"));
            entity.setReadStatus(2);
            // Only a non-empty fromId naming a cached group makes a group message. Otherwise the
            // sender is the to argument, which the history handler passes as the peer uri.
            if (!TextUtils.isEmpty(fromId)
                    && session.getCallHelper().hasGroup(fromId)) {
                entity.setSenderId(sendUri);
                entity.setGroupId(fromId);
                // sendname is required for group messages. It fills an empty member card, or names
                // a new shared profile for a sender who is neither a stored member nor a friend.
                String sendName = json.getString("sendname");
                GroupMember user = dbHelper.queryGroupInfo(fromId, sendUri);
                if (user != null
                        && (user.getUserCard() == null || user.getUserCard()
                        .trim().equals(""))) {
                    user.setUserCard(sendName);
                    dbHelper.updateGroupInfo(fromId, sendUri,
                            user.toContentValues());
                } else if (user == null && !session.getRegisterHelper().hasUser(sendUri)) {
                    UserInfo temp = dbHelper.queryUserInfo(sendUri, "-1");
                    if (temp == null) {
                        temp = new UserInfo();
                        temp.setUserId(sendUri);
                        temp.setOwnerId("-1");
                        temp.setNickname(sendName);
                        // headpic is read only when that profile row is first created. It follows
                        // the digit-string and ".undl" rule, and an existing row only gets its
                        // blank nickname filled.
                        String headpic = json.getString("headpic");
                        if ("012345678".contains(headpic)) {
                            temp.setHeadpic(headpic);
                        } else {
                            temp.setHeadpic(headpic + ".undl");
                        }
                        dbHelper.insertUserInfo(temp.toContentValues());
                    } else if (temp.getNickname() == null
                            || temp.getNickname().trim().equals("")) {
                        temp.setNickname(sendName);
                        dbHelper.updateUserInfo(temp.getUserId(), temp.getOwnerId(), temp.toContentValues());
                    }
                }
            } else {
                entity.setSenderId(to);
            }

        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
            return null;
        }

        return entity;
    }

    /******************************************************************************************/
    /*************************** method of onMessageReceived **********************************/
    /******************************************************************************************/

    @Override
    public final void onMessageReceived(int iReturnCode, String groupId,
            String userId, String content) {
        Logger.debug(LOG_TAG, "dealModifyUserCardResult, " + iReturnCode);
        // On success the member must already be stored, or the method returns. The change itself
        // is applied by handlePublicGroupMemberChanged in mode 2, using the notify object inside
        // content.
        if (iReturnCode == 200 || iReturnCode == 202) {
            GroupMember user = dbHelper.queryGroupInfo(groupId, userId);
            if (user == null) {
                return;
            }
            try {
                JSONObject info = new JSONObject(content);
                // optJSONObject gives null when the key is absent. The handler then returns at
                // once, and the success toast below is still shown.
                handlePublicGroupMemberChanged(2, info.optJSONObject("group-member-change-notify"));
                // 弹提示框表示成功
                SystemUtil.showToast("修改群名片成功");
            } catch (JSONException e) {
                Logger.error(LOG_TAG, e.getMessage(), e);
            }
        } else {
            // 超时的提示
            if (iReturnCode == 408) {
                SystemUtil.showToast("修改群名片超时");
            } else {
                // 修改失败的提示
                SystemUtil.showToast("修改群名片失败");
            }

        }
    }

    /******************************************************************************************/
    /***************************** method of onSendFailed *************************************/
    /******************************************************************************************/

    @Override
    public final void onSendFailed(int iReturnCode, int iOptionType,
            String pTotalInfo, String pFullInfo) {
        Logger.debug(LOG_TAG, "dealDelSpecialListResult, " + iReturnCode
                + ", " + iOptionType);
        Message msg = Message.obtain();
        // arg1 2 marks a removal, mirroring arg1 1 for additions in onCountChanged. arg2 stays -1
        // until the batch is marked successful.
        msg.arg1 = 2;
        msg.arg2 = -1;

        String tag = "";
        // Same list selection as onCountChanged: 0 gives what 29 and 1 gives what 30, and any
        // other value suppresses the broadcast.
        if (iReturnCode == 0) {
            msg.what = 29;
            tag = "etag_friend_notify_bl";
        } else if (iReturnCode == 1) {
            msg.what = 30;
            tag = "etag_friend_remote_list";
        }

        try {
            JSONObject friend = new JSONObject(pTotalInfo);
            // Option type 1 comes from the internal calls in onSendResult, onDetailA and
            // onAddUserSuccess, while 200 and 202 are server results. All three delete every uri
            // in "list" from the selected list inside one transaction.
            if (iOptionType == 1 || iOptionType == 200 || iOptionType == 202) {
                JSONArray array = friend.getJSONArray("list");
                dbHelper.beginTransaction();
                int ret = 0;
                for (int i = 0; i < array.length(); i++) {
                    String userId = ((JSONObject) array.get(i))
                            .getString("uri");
                    ret += dbHelper.deleteUserFasterGroup(userId,
                            SdkConfig.currentUserId, iReturnCode);
                }

                // Only when every delete returns 0 is arg2 set to 0. The etag is then read from
                // pFullInfo and saved.
                if (ret == 0) {
                    dbHelper.setTransactionSuccessful();
                    msg.arg2 = 0;
                }

                dbHelper.endTransaction();

                if (msg.arg2 == 0) {
                    JSONObject json = new JSONObject(pFullInfo);
                    SystemUtil.saveEtag(json.getString("etag"));
                    // Internal calls end with arg2 1 instead of 0.
                    if (iOptionType == 1) {
                        msg.arg2 = 1;
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
            // A parse error reports failure and ends a transaction that may be open.
            // endTransaction is guarded because the error can come before beginTransaction.
            msg.arg2 = -1;
            try {
                dbHelper.endTransaction();
            } catch (Exception e2) {
                // ignore it
            }
        }

        // update UI
        if (!TextUtils.isEmpty(tag)) {
            SystemUtil.broadcastMessage(msg);
        }
    }

    /******************************************************************************************/
    /************************** method of onMessageRead ***************************************/
    /******************************************************************************************/

    @Override
    public final void onMessageRead(int iReturnCode, String groupId) {
        Logger.debug(LOG_TAG, "notifyDeleteFromPublicGroup, " + iReturnCode
                + ", " + groupId);

        GroupInfo group = session.getCallHelper().getGroup(groupId);
        if (group != null) {
            String groupName = group.getGroupName();
            // Code 1 is a push: onNotice passes it for group-delete-notify, and
            // handlePublicGroupMemberChanged passes it when the leaving member is this user. It
            // cleans up like a successful leave.
            if ((iReturnCode == 1) || iReturnCode == 200 || iReturnCode == 202) {
                session.getCallHelper().removeGroup(groupId);
                session.getPresenceHelper().removeConversation(groupId);
                dbHelper.deleteGroupMember(groupId,
                        SdkConfig.currentUserId);
                dbHelper.deleteFriendRecommend(SdkConfig.currentUserId,
                        groupId);
            }
            Message msg = Message.obtain();
            msg.what = 65;
            // what 65 reports code 1 as 200, so the UI sees a push like a successful leave. Other
            // codes pass through unchanged.
            msg.arg1 = iReturnCode == 1 ? 200 : iReturnCode;
            msg.obj = groupId;
            SystemUtil.broadcastMessage(msg);

            if (iReturnCode == 1) {
                // prompt user is removed from home
                SystemUtil.showToast(context
                        .getString(R.string.quitgroup_msg_tip,
                                groupName));
            } else if (iReturnCode == 200 || iReturnCode == 202) {
                SystemUtil.showToast(context
                        .getString(R.string.exit_from_home, groupName));
            } else {
                SystemUtil.showToast(context
                        .getString(R.string.exit_home_failure, groupName));
            }
        }
    }

    /******************************************************************************************/
    /******************************* method of onSendResult ***********************************/
    /******************************************************************************************/

    @Override
    public final void onSendResult(int iReturnCode, String pTimeStamp,
            String pTotalInfo) {
        String sendOperationSuccess = null;
        String sendOperationFailure = null;
        JSONObject callbackMessage = null;
        try {
            // pTimeStamp carries the request context as JSON: "t" is the operation type and dsturi
            // the target user. Both are required.
            callbackMessage = new JSONObject(pTimeStamp);
            String opetype = callbackMessage.getString("t");
            String userId = callbackMessage.getString("dsturi");

            Logger.debug(LOG_TAG, "dealSendAddUserReqResult, " + iReturnCode + ", "
                    + "userId = " + userId + ", " + opetype);
            // show toast
            if ("add_1".equals(opetype)) {
                // 申请加为好友
            } else if ("add_3".equals(opetype)) {
                // add_1 leaves both texts null, which suppresses every toast below. add_3, add_4
                // and all other types each pick their own text.
                sendOperationSuccess = context
                        .getString(R.string.faster_group_add_tips);
                sendOperationFailure = context
                        .getString(R.string.faster_group_add_tips);
            } else if ("add_4".equals(opetype)) {
                sendOperationSuccess = context
                        .getString(R.string.add_friend_addition_callback);
                sendOperationFailure = context
                        .getString(R.string.add_friend_addition_callback);
            } else {
                sendOperationSuccess = context
                        .getString(R.string.add_friend_callback);
                sendOperationFailure = context
                        .getString(R.string.add_friend_callback);
            }
            // add user action
            if (iReturnCode == 200) {
                // 200 means the user was added at once. pTotalInfo then carries the profile for
                // onAddUserSuccess with type 0.
                onAddUserSuccess(userId, new JSONObject(pTotalInfo), 0);
            } else if (iReturnCode == 202) {
                // 202 means the request is pending: the target is recorded as an added user, a
                // sent invitation with readStatus 2 and the request's info text is stored, and
                // what 20 is broadcast.
                updateAddedUser(userId, callbackMessage, opetype);
                // save invitation records
                GroupInvite invite = new GroupInvite();
                invite.setInviteId(userId);
                invite.setOwnerId(SdkConfig.currentUserId);
                invite.setSenderId(SdkConfig.currentUserId);
                invite.setSendTime(SystemUtil.getServerTime());
                invite.setContent(callbackMessage.getString("info"));
                invite.setInviteType(1);
                invite.setReadStatus(2);
                dbHelper.insertFriendRecommend(invite.toContentValues());

                // notify UI
                Message msg = Message.obtain();
                msg.what = 20;
                SystemUtil.broadcastMessage(msg);

                // update F/F group conversation
                if (dbHelper.queryUserFasterGroup(userId,
                        SdkConfig.currentUserId, 0) != null) {

                    // If the target is on the list of type 0, it is removed from it through
                    // onSendFailed with option type 1, reusing pTotalInfo for the etag.
                    JSONArray array = new JSONArray().put(new JSONObject().put("uri", userId));
                    onSendFailed(0, 1, new JSONObject().put("list", array).toString(), pTotalInfo);
                }
            }
            if (sendOperationSuccess != null) {
                if (iReturnCode == 200 || iReturnCode == 202) {
                    SystemUtil.showToast(sendOperationSuccess
                            + context.getString(R.string.success));
                } else if (iReturnCode == 203) {
                    SystemUtil
                            .showToast(context
                                    .getString(R.string.add_friend_already));
                } else if (iReturnCode == 408) {
                    SystemUtil.showToast(sendOperationFailure
                            + context.getString(R.string.time_out));
                } else if (iReturnCode == 409) {
                    SystemUtil
                            .showToast(sendOperationFailure
                                    + context
                                            .getString(R.string.add_friend_add_otoplimit));
                } else if (iReturnCode == 418) {
                    SystemUtil
                            .showToast(sendOperationFailure
                                    + context
                                            .getString(R.string.add_friend_add_dtoplimit));
                } else {
                    SystemUtil.showToast(sendOperationFailure
                            + context.getString(R.string.failed));
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /******************************************************************************************/
    /****************************** method of onJsonReceived **********************************/
    /******************************************************************************************/

    @Override
    public final void onJsonReceived(int iReturnCode, JSONObject iUserInfo) {
        Logger.debug(LOG_TAG, "dealSetUserInfoResult, " + iReturnCode);

        // ignore if needed
        if (SdkConfig.currentUser == null) {
            return;
        }

        // send system message to user interface
        Message msg = Message.obtain();
        // arg1 is set to 1 after a success. On failure it keeps the raw code.
        msg.what = 23;
        msg.arg1 = iReturnCode;

        // get changed property items
        StringBuffer buffer = new StringBuffer();
        // buffer collects the names of changed fields, each followed by a comma, such as
        // "nickname,headpic,". It is sent as obj only on success.
        try {
            // success
            if (iReturnCode == 200) {
                if (iUserInfo.has("pim1")) {
                    // On success the edited values already held in currentUser are copied into
                    // defaultUser, which keeps the last confirmed profile. The payload only says
                    // which fields changed.
                    JSONObject jUser = iUserInfo.getJSONObject("pim1");
                    if (jUser.has("nickname")) {
                        buffer.append("nickname,");
                        SdkConfig.defaultUser.setNickname(SdkConfig.currentUser
                                .getNickname());
                    }
                    if (jUser.has("signature")) {
                        buffer.append("signature,");
                        SdkConfig.defaultUser.setSignature(SdkConfig.currentUser
                                .getSignature());
                    }
                    if (jUser.has("headpic")) {
                        buffer.append("headpic,");
                        SdkConfig.defaultUser.setHeadpic(SdkConfig.currentUser
                                .getHeadpic());
                    }
                }

                if (iUserInfo.has("pim2")) {
                    JSONObject jUser = iUserInfo.getJSONObject("pim2");
                    if (jUser.has("username")) {
                        buffer.append("username,");
                        SdkConfig.defaultUser.setUserName(SdkConfig.currentUser
                                .getUserName());
                    }
                    if (jUser.has("sex")) {
                        buffer.append("sex,");
                        SdkConfig.defaultUser
                                .setGender(SdkConfig.currentUser.getGender());
                    }
                    if (jUser.has("birthday")) {
                        buffer.append("birthday,");
                        SdkConfig.defaultUser
                                .setBirthday(SdkConfig.currentUser
                                        .getBirthday());
                    }
                    if (jUser.has("city")) {
                        buffer.append("city,");
                        SdkConfig.defaultUser.setCity(SdkConfig.currentUser
                                .getCity());
                    }
                    if (jUser.has("mobile")) {
                        buffer.append("mobile,");
                        SdkConfig.defaultUser.setMobile(SdkConfig.currentUser
                                .getMobile());
                    }
                    if (jUser.has("friend_chk")) {
                        buffer.append("friend_chk,");
                        // friend_chk is taken from the setting_need_verify preference and applied
                        // to both users.
                        boolean b = SystemUtil.getUserPreferences().getBoolean("setting_need_verify", false);
                        SdkConfig.defaultUser.setFriendCheck(b ? 1 : 0);
                        SdkConfig.currentUser.setFriendCheck(SdkConfig.defaultUser.getFriendCheck());
                    }
                }

                // 更新当前登录用户的信息
                if (TextUtils.isEmpty(SdkConfig.tempAccount)) {
                    // Account and profile rows are written only when SdkConfig.tempAccount is
                    // empty. uetag is then required, and a missing one skips arg1 1 and obj.
                    AccountInfo account = SystemUtil.getLastLoginUser();
                    account.setUserName(SdkConfig.currentUser.getNickname());
                    account.setPhotoIndex(SdkConfig.currentUser.getHeadpic());
                    // 更新用户账户显示部分头像和昵称信息
                    dbHelper.updateUserAccount(account.getAccount(),
                            account.toContentValues());
                    // 更新用户信息表中的信息
                    dbHelper.updateUserInfo(SdkConfig.currentUser.getUserId(),
                            "0", SdkConfig.currentUser.toContentValues());
                    SystemUtil.saveEtag(iUserInfo.getString("uetag"));
                }
                msg.arg1 = 1;
                msg.obj = buffer.toString();
            }

            // failed , need rollback for ui
            else {
                // On failure, each field named in the payload is restored in currentUser from
                // defaultUser, undoing the unconfirmed value. friend_chk also resets the verify
                // preference.
                if (iUserInfo.has("pim1")) {
                    JSONObject jUser = iUserInfo.getJSONObject("pim1");
                    if (jUser.has("nickname")) {
                        SdkConfig.currentUser.setNickname(SdkConfig.defaultUser
                                .getNickname());
                    }
                    if (jUser.has("signature")) {
                        SdkConfig.currentUser.setSignature(SdkConfig.defaultUser
                                .getSignature());
                    }
                    if (jUser.has("headpic")) {
                        SdkConfig.currentUser.setHeadpic(SdkConfig.defaultUser
                                .getHeadpic());
                    }
                }
                if (iUserInfo.has("pim2")) {
                    JSONObject jUser = iUserInfo.getJSONObject("pim2");
                    if (jUser.has("username")) {
                        SdkConfig.currentUser.setUserName(SdkConfig.defaultUser
                                .getUserName());
                    }
                    if (jUser.has("sex")) {
                        SdkConfig.currentUser.setGender(SdkConfig.defaultUser
                                .getGender());
                    }
                    if (jUser.has("birthday")) {
                        SdkConfig.currentUser.setBirthday(SdkConfig.defaultUser
                                .getBirthday());
                    }
                    if (jUser.has("city")) {
                        SdkConfig.currentUser.setCity(SdkConfig.defaultUser
                                .getCity());
                    }
                    if (jUser.has("mobile")) {
                        SdkConfig.currentUser.setMobile(SdkConfig.defaultUser
                                .getMobile());
                    }
                    if (jUser.has("friend_chk")) {
                        SystemUtil.getUserPreferences().edit()
                                .putBoolean("setting_need_verify", SdkConfig.defaultUser.getFriendCheck() == 1)
                                .commit();
                        SdkConfig.currentUser.setFriendCheck(SdkConfig.defaultUser.getFriendCheck());
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error still broadcasts the message with whatever arg1 and obj it had reached.
            Logger.error(LOG_TAG, e.getMessage(), e);
        }

        // update UI
        SystemUtil.broadcastMessage(msg);
    }

    /******************************************************************************************/
    /**************************** method of onSendMessageFailed *******************************/
    /******************************************************************************************/

    @Override
    public final void onSendMessageFailed(FireSendMessageResultPara iSendRet) {
        String sendOperationSuccess = null;
        String sendOperationFailure = null;
        try {
            // pSendMsg is the sent command body, and its opetype picks the toast text. pLocalMsgID
            // is read here as the target user's id.
            JSONObject content = new JSONObject(iSendRet.pSendMsg);
            String mSendType = content.getString("opetype");
            String userId = iSendRet.pLocalMsgID;
            Logger.debug(LOG_TAG, "dealSend39MessageResult, " + userId
                    + ", " + mSendType);
            if ("RemoteApply".equals(mSendType)) {
                sendOperationSuccess = context
                        .getString(R.string.remote_friend_callback);
                sendOperationFailure = context
                        .getString(R.string.remote_friend_callback);
            } else if ("AgreeRemote".equals(mSendType)) {
                sendOperationSuccess = context
                        .getString(R.string.agree_remote_friend_callback);
                sendOperationFailure = context
                        .getString(R.string.agree_remote_friend_callback);
            } else if ("DenyRemote".equals(mSendType)) {
                sendOperationSuccess = context
                        .getString(R.string.deny_remote_friend_callback);
                sendOperationFailure = context
                        .getString(R.string.deny_remote_friend_callback);
            } else if ("AddReply".equals(mSendType)) {
                // A successful AddReply stores a sent invitation and broadcasts what 20 without a
                // toast. The invite id is the kind of the MemberKey found for the user with owner
                // "-1", and without such a key nothing happens.
                if (iSendRet.iResult == 200 || iSendRet.iResult == 202) {
                    MemberKey memberKey = session.getGroupHelper().findMemberKey(userId, "-1");
                    if (memberKey == null) {
                        return;
                    }

                    GroupInvite invite = new GroupInvite();
                    invite.setInviteId(String.valueOf(memberKey.getKind()));
                    invite.setOwnerId(SdkConfig.currentUserId);
                    invite.setSenderId(SdkConfig.currentUserId);
                    invite.setSendTime(SystemUtil.getServerTime());
                    invite.setContent(content.getString("info"));
                    invite.setInviteType(1);
                    invite.setReadStatus(2);
                    dbHelper.insertFriendRecommend(invite.toContentValues());

                    // notify UI
                    Message msg = Message.obtain();
                    msg.what = 20;
                    SystemUtil.broadcastMessage(msg);
                } else {
                    // A failed AddReply picks the reply text, so the shared block below shows the
                    // timeout or failure suffix.
                    sendOperationSuccess = context
                            .getString(R.string.add_reply_callback);
                    sendOperationFailure = context
                            .getString(R.string.add_reply_callback);
                }
            }
            if (sendOperationSuccess != null) {
                if (iSendRet.iResult == 200 || iSendRet.iResult == 202) {
                    SystemUtil.showToast(sendOperationSuccess
                            + context.getString(R.string.success));
                } else if (iSendRet.iResult == 408) {
                    SystemUtil.showToast(sendOperationFailure
                            + context.getString(R.string.time_out));
                } else {
                    SystemUtil.showToast(sendOperationFailure
                            + context.getString(R.string.failed));
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /******************************************************************************************/
    /****************************** method of onNotice ****************************************/
    /******************************************************************************************/

    @Override
    public final void onNotice(String jsonStr) {
        Logger.info("1111:dealNotifyMessage", jsonStr);
        try {
            // Every push arrives as JSON with an "event" name. Each branch either hands the
            // payload to another handler in this class or handles it in place, and unknown events
            // are ignored.
            JSONObject info = new JSONObject(jsonStr);
            String event = info.getString("event");
            Logger.debug(LOG_TAG, "dealNotifyMessage: " + event);
            // User Registered
            if ("regreturn".equals(event)) {
                // process result
                int returnCode = info.getInt("returncode");
                Logger.debug(LOG_TAG, "dealRegReturnMsg: " + returnCode);

                // A registration return is applied only for code 200: users first, then groups.
                // uetag is saved only if both return true, and because of the && chain a failed
                // user sync skips the group sync.
                if (returnCode == 200 && isJsonValid(info)
                        && isJsonPending(info)) {
                    Logger.debug(LOG_TAG, "regreturn update success");
                    SystemUtil.saveEtag(info.getString("uetag"));
                }
            }

            // presence status changed
            else if ("presence".equals(event)) {
                // Presence pushes use mode 1, which broadcasts once per updated contact.
                // Personal-information pushes go to onCodeJson as a 200 result.
                onJsonEvent(1, info);
            }

            // personal information changed
            else if ("pim".equals(event)) {
                // process result
                onCodeJson(200, info);
            }

            // 有用户拉他加友信息
            else if ("friend-join-apply".equals(event)) {
                // A friend request. A non-empty info is saved as an unread invitation of type 2
                // with id "r" plus the sender. The popup opens at most once per sender, tracked by
                // the group helper's request cache.
                JSONObject request = info.optJSONObject("friend-join-apply");
                try {
                    String senduri = request.getString("uri");
                    Logger.debug(LOG_TAG, "dealUserAddMeReq, " + senduri);
                    String nickname = request.getString("nickname");
                    String info1 = request.getString("info");

                    // save to database
                    if (!TextUtils.isEmpty(info1)) {
                        GroupInvite invite1 = new GroupInvite();
                        invite1.setInviteId("r" + senduri);
                        invite1.setOwnerId(SdkConfig.currentUserId);
                        invite1.setSenderId(senduri);
                        invite1.setSendTime(SystemUtil.getServerTime());
                        invite1.setContent(info1);
                        invite1.setInviteType(2);
                        invite1.setReadStatus(1);
                        dbHelper.insertFriendRecommend(invite1.toContentValues());
                    }

                    // pop up window
                    if (!session.getGroupHelper().containsRequest(senduri)) {

                        // add to cache
                        session.getGroupHelper().addRequest(senduri);

                        // navigate to popup window
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("pWatcherURI", senduri);
                        bundle.putString("pDisplayName", nickname);
                        bundle.putString("pInfo", info1);
                        intent.putExtras(bundle);
                        intent.setClassName(context.getPackageName(), InvitedAddFriendActivity.class.getName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    // UI
                    Message msg = Message.obtain();
                    // what 48 is broadcast for every well-formed request, even when the popup was
                    // not shown again.
                    msg.what = 48;
                    SystemUtil.broadcastMessage(msg);
                } catch (JSONException e1) {
                    Logger.error(LOG_TAG, e1.getMessage(), e1);
                }
            }

            // 添加回复
            else if ("friend-join-notify".equals(event)) {
                // A join notice. A toast names the sender, and when user-info is present its etag
                // is filled from the notice before onAddUserSuccess runs with type 1.
                JSONObject resp = info.optJSONObject("friend-join-notify");
                String senderuri = resp.getString("uri");
                String nickname = resp.getString("nickname");
                // 弹出通知, 此处不刷新界面
                SystemUtil.showToast(context
                        .getString(R.string.add_friend_default_agree, nickname));

                // 加入到通讯录
                JSONObject user = info.optJSONObject("user-info");
                if (user != null) {

                    // fill etag
                    user.put("etag", resp.getString("etag"));
                    onAddUserSuccess(senderuri, user, 1);
                }
            }

            else if ("friend-stat-notify".equals(event)) {
                try {
                    JSONObject request = info.optJSONObject("friend-stat-notify");
                    // status "agree" updates a cached nickname, shows a toast and adds the user
                    // with type 0. "reject" removes a user-map entry and its rows. Any other
                    // status does nothing.
                    String status = request.getString("status");
                    String senduri = request.getString("uri");

                    // if add agree
                    if ("agree".equals(status)) {
                        String nickname = request.getString("nickname");

                        // try get last nickname
                        UserInfo user1 = session.getRegisterHelper().getUserMap().get(senduri);
                        // A remark, when set, replaces the nickname in the toast.
                        if (user1 != null) {
                            user1.setNickname(nickname);
                            if (!TextUtils.isEmpty(user1.getRemark())) {
                                nickname = user1.getRemark();
                            }
                        }

                        // 弹出通知, 此处不刷新界面
                        SystemUtil.showToast(context.getString(R.string.add_friend_feedback_agree, nickname));

                        JSONObject user = info.optJSONObject("user-info");
                        if (user != null) {

                            // fill etag
                            user.put("etag", request.getString("etag"));
                            // 加入到通讯录
                            onAddUserSuccess(senduri, user, 0);
                        }
                    }

                    // if reject
                    else if ("reject".equals(status)) {
                        UserInfo friend = session.getRegisterHelper().getUserMap().get(senduri);
                        if (friend != null) {
                            String nickname = request.getString("nickname");

                            // judge remark name
                            if (!TextUtils.isEmpty(friend.getRemark())) {
                                nickname = friend.getRemark();
                            }

                            // remove remote cache
                            session.getRegisterHelper().getUserMap().remove(senduri);
                            session.getPresenceHelper().removeConversation(senduri);
                            dbHelper.deleteSpecialList(senduri, SdkConfig.currentUserId);
                            dbHelper.deleteUserInfo(senduri, SdkConfig.currentUserId);

                            // 弹出通知, 此处不刷新界面
                            SystemUtil.showToast(context.getString(R.string.add_friend_feedback_deny, nickname));

                            Message msg = Message.obtain();
                            msg.what = 20;
                            SystemUtil.broadcastMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    Logger.error(LOG_TAG, e.getMessage(), e);
                }
            }

            // 删除好友的推送信息
            else if ("friend-delete-notify".equals(event)) {
                // process result
                onDetailA(1, null, info.getJSONObject("friend-delete-notify").toString());
            }

            // 有用户拉他加群
            else if ("group-join".equals(event)) {
                // Join requests and invitations open their popups once per pair, keyed by the two
                // uris joined together. Example: group "g" and proposer "u" give "gu".
                JSONObject jObject = info.optJSONObject("group-join");
                if (jObject != null) {
                    try {
                        String groupProposer = jObject.getString("group-proposer");
                        String groupUri = jObject.getString("group-uri");
                        // pop up window
                        if (!session.getGroupHelper().containsRequest(groupUri + groupProposer)) {
                            session.getGroupHelper().addRequest(groupUri + groupProposer);
                            Intent intent = new Intent();
                            intent.putExtra("ReqInfo", jObject.toString());
                            intent.setClassName(context.getPackageName(), ReqJoinHomeActivity.class.getName());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        Logger.error(LOG_TAG, e.getMessage(), e);
                    }
                }
            }

            // 有用户邀请他进群的通知消息
            else if ("group-invite".equals(event)) {
                JSONObject jObject = info.optJSONObject("group-invite");
                // Group invitations are shown only while SdkConfig.loginState is 1, and are
                // otherwise dropped.
                if (jObject != null && SdkConfig.loginState == 1) {
                    try {
                        String inviteUri = jObject.getString("invite-uri");
                        String groupUri = jObject.getString("group-uri");
                        if (!session.getGroupHelper().containsRequest(inviteUri + groupUri)) {
                            session.getGroupHelper().addRequest(inviteUri + groupUri);
                            Intent intent = new Intent();
                            intent.putExtra("GroupInfo", jObject.toString());
                            intent.setClassName(context.getPackageName(), InviteHomeActivity.class.getName());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        Logger.error(LOG_TAG, e.getMessage(), e);
                    }
                }
            }

            // 加入成员的推送信息
            else if ("group-join-notify".equals(event)) {
                JSONObject jObject = info.optJSONObject("group-join-notify");
                // Member joins, changes and departures go to handlePublicGroupMemberChanged with
                // modes 1, 2 and 3. A missing object becomes null there and is ignored.
                handlePublicGroupMemberChanged(1, jObject);
            }

            // 群成员信息被修改的推送信息
            else if ("group-member-change-notify".equals(event)) {
                JSONObject jObject = info.optJSONObject("group-member-change-notify");
                handlePublicGroupMemberChanged(2, jObject);
            }

            // 离开成员的推送信息
            else if ("group-quit-notify".equals(event)) {
                JSONObject jObject = info.optJSONObject("group-quit-notify");
                handlePublicGroupMemberChanged(3, jObject);
            }

            // 群组被删除的推送信息
            else if ("group-delete-notify".equals(event)) {
                JSONObject jObject = info.optJSONObject("group-delete-notify");
                if (jObject != null && jObject.has("group-uri")) {
                    // A deleted group is passed to onMessageRead with code 1, which removes it
                    // locally and shows the removal toast.
                    onMessageRead(1, jObject.getString("group-uri"));
                }
            }

            // 用户提议拉他加群被群主拒绝的推送消息
            else if ("group-apply-reject".equals(event)) {
                JSONObject jObject = info.optJSONObject("group-apply-reject");
                if (jObject != null) {
                    try {
                        String groupUri = jObject.getString("group-uri");
                        Logger.debug(LOG_TAG, "dealRejectPublicGroupReqJoinResult, " + groupUri);
                        SystemUtil.showToast(context
                                        .getString(R.string.req_join_reject,
                                                jObject.getString("group-name")));
                    } catch (JSONException e) {
                        Logger.error(LOG_TAG, e.getMessage(), e);
                    }
                }
            }

            // 用户被邀请进群被拒绝的推送消息（请求者端）
            else if ("group-invite-reject".equals(event)) {
                JSONObject jObject = info.optJSONObject("group-invite-reject");
                if (jObject != null) {
                    try {
                        String groupUri = jObject.getString("group-uri");
                        Logger.debug(LOG_TAG, "dealRejectPublicGroupInviteResult, " + groupUri);
                        SystemUtil.showToast(context
                                .getString(R.string.home_invite_reject,
                                        jObject.getString("reject-nickname"),
                                        jObject.getString("group-name")));
                    } catch (JSONException e) {
                        Logger.error(LOG_TAG, e.getMessage(), e);
                    }
                }
            }

            // 群资料被修改推送信息
            else if ("group-change-notify".equals(event)) {
                JSONObject jObject = info.optJSONObject("group-change-notify");

                if (jObject != null) {
                    // A group change is applied through onMessageJson with code 1. "changed" holds
                    // the new fields as a JSON string, and the whole object supplies new-etag.
                    onMessageJson(1,
                            jObject.getString("group-uri"),
                            jObject.getString("changed"), jObject);
                }
            }
        } catch (JSONException e) {
            // JSON errors outside the inner try blocks, such as a missing "event", abandon the
            // push after logging.
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /******************************************************************************************/
    /**************************** method of onStringPairAlt ***********************************/
    /******************************************************************************************/

    @Override
    public final void onStringPairAlt(String sessionId, String strMemInfo) {
        Logger.debug(LOG_TAG, "dealAcceptPublicGroupReqJoinResult, "
                + sessionId);
        GroupInfo group = session.getCallHelper().getGroup(sessionId);
        // Needs both a member description and a cached group. Otherwise it returns without a
        // broadcast.
        if (TextUtils.isEmpty(strMemInfo) || group == null) {
            return;
        }

        // 本地插入群成员
        try {
            JSONObject root = new JSONObject(strMemInfo);
            String userUri = root.getString("member-uri");
            GroupMember member = new GroupMember();
            member.setGroupId(sessionId);
            member.setUserId(userUri);
            // new-etag doubles as the member's enter time and is parsed with Long.parseLong. The
            // same value then becomes the group's server etag.
            if (root.has("new-etag"))
                member.setEnterTime(Long.parseLong(root.getString("new-etag")));
            member.setUserCard(root.getString("display-name"));
            // Members added this way always get role "member", and display-name is required.
            member.setUserRole("member");
            dbHelper.insertGroupInfo(member.toContentValues());

            // 更新Group的etag信息
            if (root.has("new-etag")) {
                String etag = root.getString("new-etag");
                group.setEtagServer(etag);
                dbHelper.updateGroupMember(group.getGroupId(),
                        group.getOwnerId(), group.toContentValues());
                SystemUtil.saveEtag(etag);
            }
            // update UI
            Message msg = Message.obtain();
            msg.what = 63;
            msg.obj = sessionId;
            SystemUtil.broadcastMessage(msg);

        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /******************************************************************************************/
    /****************************** method of onTripleEvent ***********************************/
    /******************************************************************************************/

    @Override
    public final void onTripleEvent(String from, String to, String body) {
        Logger.debug(LOG_TAG, "dealMessageArrived, " + from + ", " + to);

        // prepare message
        Message msg = Message.obtain();
        // Both addresses are reduced to bare ids. fromId decides whether the message belongs to a
        // cached group, and toId names the peer of a one-to-one message.
        String fromId = SystemUtil.stripSipAddress(from);
        String toId = SystemUtil.stripSipAddress(to);

        // save entity to database
        try {

            // build message entity
            JSONObject content = new JSONObject(body);
            ChatMessage entity = buildMessage(fromId, toId, content);
            if (entity == null) {
                return;
            }

            ConversationSummary conversation = new ConversationSummary();
            // notification becomes 1 when the message counts as unread. notifyFlag comes from the
            // group's notifyFlag or the user's friendCheck, and must be 1 for any alert.
            int notification = 0;

            int notifyFlag = 1;
            // StatusBar top activity
            ComponentName topName = SystemUtil.getTopActivity();
            // public group message process
            if (session.getCallHelper().hasGroup(fromId)) {
                GroupInfo group = session.getCallHelper().getGroup(fromId);

                // The group's newest server id moves to this message, and outside the chat screen
                // its unread count grows by one.
                group.setMsgNewId(entity.getMsgServerId());
                notifyFlag = group.getNotifyFlag();

                conversation.setSessionId(group.getGroupId());
                msg.what = 44;
                msg.obj = group.getGroupId();

                // if not in chatting activity, count as unread
                boolean isChatting = fromId.equals(SdkConfig.xcapDomain)
                        && topName.getClassName().equals(DialogueActivity.class.getName());
                if (!isChatting) {
                    group.setUnreadMsgNum(group.getUnreadMsgNum() + 1);
                    notification = 1;
                }

                group.setLastRefreshTime(SystemUtil.getServerTime());
                dbHelper.updateGroupMember(group.getGroupId(),
                        group.getOwnerId(), group.toContentValues());

            } else {

                // Messages for a peer not in the friend cache are dropped before anything is
                // stored.
                UserInfo user = session.getRegisterHelper().getUser(toId);
                if (user == null) {
                    return;
                }

                user.setMsgNewId(entity.getMsgServerId());
                notifyFlag = user.getFriendCheck();
                conversation.setSessionId(user.getUserId());
                msg.what = 41;
                msg.obj = toId;

                // if not in chatting activity, count as unread
                boolean isChatting = toId.equals(SdkConfig.xcapDomain)
                        && topName.getClassName().equals(DialogueActivity.class.getName());
                if (!isChatting) {
                    user.setUnreadMsgNum(user.getUnreadMsgNum() + 1);
                    notification = 1;
                }
                user.setLastRefreshTime(SystemUtil.getServerTime());
                dbHelper.updateUserInfo(user.getUserId(), user.getOwnerId(), user.toContentValues());
            }

            // insert into database
            dbHelper.insertMsgRecord(entity.toContentValues());
            // The message row is stored after the conversation update. The file row follows the
            // same rules as in the history handlers, but no database result is checked here.
            if (entity.getMsgType() != 0) {
                FileInfo fileInfo = dbHelper.queryNewInvite(entity.getFileId());
                if (fileInfo != null) {
                    if (TextUtils.isEmpty(fileInfo.getFilePath())
                            && !TextUtils.isEmpty(entity.getMedia().getFilePath())) {
                        fileInfo.setFilePath(entity.getMedia().getFilePath());
                        fileInfo.setThumbnail(entity.getMedia().getThumbnail());
                        dbHelper.updateFileInfo(entity.getFileId(), fileInfo.toContentValues());
                    }
                    // update phone register status
                    dbHelper.updatePhoneRegisterStatus(entity.getFileId(), 1);

                } else {
                    dbHelper.insertFileInfo(entity.getMedia().toContentValues());
                }
            }

            // update UI
            if ((notification == 1 || SystemUtil.isScreenOff()) && notifyFlag == 1) {
                // With this app in front and the screen on, only the bare alert is posted.
                // Otherwise a summary with count 1 and the sendname is added; sendname is required
                // there, and a missing one skips the broadcast after the message is already
                // stored.
                if (topName.getPackageName().equals(UCSApplication.getInstance().getPackageName())
                        && !SystemUtil.isScreenOff()) {
                    showNotification(null);
                } else {
                    // add to notification summary
                    conversation.setType(1);
                    conversation.setName(content.getString("sendname"));
                    conversation.setContent(ConversationSummary.describeContent(entity));
                    conversation.setTime(System.currentTimeMillis());
                    session.getFileHelper().addConversation(conversation);
                    showNotification(conversation);
                }
            }

            // messageId lets receivers load the new row. setData replaces any data bundle already
            // on the message.
            Bundle bundle = new Bundle();
            bundle.putString("messageId", entity.getMsgId());
            msg.setData(bundle);
            SystemUtil.broadcastMessage(msg);
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /******************************************************************************************/
    /******************************* method of isJsonPending **********************************/
    /******************************************************************************************/

    @Override
    public final boolean isJsonPending(JSONObject iGroupInfo) {
        Logger.debug(LOG_TAG, "dealAllGroupInfo");
        // Group counterpart of isJsonValid. ret is shared across the three batches, so an earlier
        // failure keeps later ones from being marked successful and skips the final add/delete
        // batch.
        int ret = 0;

        List<GroupInfo> updateCachedGroups = new ArrayList<GroupInfo>();
        List<String> deleteCachedGroups = new ArrayList<String>();

        try {
            // parse property
            if (iGroupInfo.has("groupspim")) {
                JSONObject jGroups = iGroupInfo.getJSONObject("groupspim");
                ret = 0;
                dbHelper.beginTransaction();

                // add or update each field's property
                Iterator<String> iterator = jGroups.keys();
                GroupInfo group = null;
                while (iterator.hasNext()) {
                    String groupId = iterator.next();
                    JSONObject jGroup = jGroups.getJSONObject(groupId);

                    // get or create group object
                    group = session.getCallHelper().getGroup(groupId);
                    // A new group is added to the cache at once and inserted in the final batch. A
                    // known one is updated in place and written now.
                    if (group == null) {
                        group = new GroupInfo();
                        group.setGroupId(groupId);
                        group.setOwnerId(SdkConfig.currentUserId);
                        updateCachedGroups.add(group);
                        session.getCallHelper().addGroup(group);
                    }

                    if (jGroup.has("name")) {
                        group.setGroupName(jGroup.getString("name"));
                    }

                    // set private group detail tag
                    if (jGroup.has("detailgimetag")) {
                        group.setEtagServer(jGroup.getString("detailgimetag"));
                    }

                    if (!updateCachedGroups.contains(group)) {
                        ret += dbHelper.updateGroupMember(group.getGroupId(), group.getOwnerId(), group.toContentValues());
                    }
                }
                if (ret == 0) {
                    dbHelper.setTransactionSuccessful();
                }
                dbHelper.endTransaction();
            }

            // offmsg
            if (iGroupInfo.has("groupsoffmsg")) {
                JSONObject jMsgs = iGroupInfo.getJSONObject("groupsoffmsg");
                dbHelper.beginTransaction();
                Iterator<String> iterator = jMsgs.keys();
                GroupInfo group = null;
                while (iterator.hasNext()) {
                    String id = iterator.next();
                    JSONObject item = jMsgs.getJSONObject(id);
                    group = session.getCallHelper().getGroupMap().get(id);

                    if (group != null && item.has("msgnewid")) {
                        int newId = item.getInt("msgnewid");
                        int msgCount = item.getInt("offmsgnum");
                        // Unread count: newId minus the group's current newest id plus what was
                        // already unread, capped by offmsgnum. Example: 50 to 55 with 2 unread
                        // gives 7, and offmsgnum 4 caps it at 4.
                        int unread = newId
                                - group.getMsgNewId()
                                + group.getUnreadMsgNum();
                        group.setMsgNewId(newId);
                        group.setUnreadMsgNum(Math.min(msgCount, unread));
                        ret += dbHelper.updateGroupMember(
                                group.getGroupId(), group.getOwnerId(),
                                group.toContentValues());

                    }
                }
                if (ret == 0) {
                    dbHelper.setTransactionSuccessful();
                }
                dbHelper.endTransaction();
            }

            // parse added and deleted groups
            if (iGroupInfo.has("groups")) {
                JSONObject jGroups = iGroupInfo.getJSONObject("groups");
                Iterator<String> iterator = jGroups.keys();
                String groupId = "";
                while (iterator.hasNext()) {
                    groupId = iterator.next();
                    // Only ids whose value is "del" are removed.
                    if ("del".equals(jGroups.get(groupId))) {
                        deleteCachedGroups.add(groupId);
                    }
                }
            } else if (iGroupInfo.has("groupsall")) {
                JSONArray array = iGroupInfo.getJSONArray("groupsall");
                // groupsall is tested with contains() on the array's JSON text. A cached id counts
                // as present when it appears anywhere in that text, including inside a longer id.
                String temp = array.toString();
                for (String groupId : session.getCallHelper().getGroupMap()
                        .keySet()) {
                    if (!temp.contains(groupId)) {
                        deleteCachedGroups.add(groupId);
                    }
                }
            }
            if (ret == 0
                    && (updateCachedGroups.size() > 0 || deleteCachedGroups
                            .size() > 0)) {
                // New groups are inserted, and removed ones leave the cache, their conversations,
                // rows and stored invitations. what 63 without a group id follows either way.
                dbHelper.beginTransaction();
                for (GroupInfo each : updateCachedGroups) {
                    ret += dbHelper.insertGroupMember(each.toContentValues());
                }
                for (String groupId : deleteCachedGroups) {
                    if (session.getCallHelper().hasGroup(groupId)) {
                        session.getCallHelper().removeGroup(groupId);
                        session.getPresenceHelper().removeConversation(groupId);
                        ret += dbHelper.deleteGroupMember(groupId,
                                SdkConfig.currentUserId);
                        ret += dbHelper.deleteFriendRecommend(
                                SdkConfig.currentUserId, groupId);
                    }
                }
                if (ret == 0) {
                    dbHelper.setTransactionSuccessful();
                }
                dbHelper.endTransaction();
                Message msg = Message.obtain();
                msg.what = 63;
                SystemUtil.broadcastMessage(msg);
            }
        } catch (Exception e) {
            // Any exception ends a possibly open transaction and returns false.
            Logger.error(LOG_TAG, e.getMessage(), e);
            try {
                dbHelper.endTransaction();
            } catch (Exception e2) {
                // ignore it
            }
            return false;
        }

        return true;
    }

    /******************************************************************************************/
    /******************************* method of onDetailA **************************************/
    /******************************************************************************************/

    @Override
    public final void onDetailA(int iReturnCode, String pExtraData, String pFullInfo) {
        Logger.debug(LOG_TAG, "dealDeleteUserResult, " + iReturnCode);
        try {
            String userId;
            // Codes other than 1 and 200 are failures of this user's own delete. Only the target
            // id is read from pExtraData and the failure is broadcast.
            if (iReturnCode != 1 && iReturnCode != 200) {
                userId = new JSONObject(pExtraData).getString("dsturi");
            } else {
                // Code 1 is a push from onNotice's friend-delete-notify and 200 a successful
                // delete. Both remove a cached friend, while an uncached one returns without a
                // broadcast.
                JSONObject info = new JSONObject(pFullInfo);
                userId = info.getString("uri");
                UserInfo user = session.getRegisterHelper().getUser(userId);
                if (user == null) {
                    return;
                }
                // deleted by the friend
                if (iReturnCode == 1) {
                    SystemUtil.showToast(context.getString(R.string.deleted_by_friend, user.getDisplayName()));
                }
                session.getRegisterHelper().removeUser(userId);
                session.getPresenceHelper().removeConversation(userId);
                // The rows are deleted under the user's own owner id. The etag from pFullInfo is
                // required and is saved afterwards.
                dbHelper.deleteUserInfo(user.getUserId(), user.getOwnerId());
                dbHelper.deleteCollectionInfo(user.getOwnerId(), user.getUserId());
                SystemUtil.saveEtag(info.getString("etag"));
                // A friend on the list of type 1 is also removed from it through onSendFailed,
                // which reuses pFullInfo for the etag.
                if (dbHelper.queryUserFasterGroup(userId, SdkConfig.currentUserId, 1) != null) {
                    JSONArray array = new JSONArray().put(new JSONObject().put("uri", userId));
                    onSendFailed(1, 1, new JSONObject().put("list", array).toString(), pFullInfo);
                }
            }
            Message msg = Message.obtain();
            msg.what = 28;
            // A push reports arg1 200 and arg2 1. A direct result reports its own code with arg2
            // 0.
            msg.arg1 = iReturnCode != 1 ? iReturnCode : 200;
            msg.arg2 = iReturnCode != 1 ? 0 : 1;
            msg.obj = userId;
            SystemUtil.broadcastMessage(msg);
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /******************************************************************************************/
    /******************************* method of onDetailB **************************************/
    /******************************************************************************************/

    @Override
    public final void onDetailB(String from, String body) {
        Logger.debug(LOG_TAG, "dealUserRegisterMessage, " + from);
        String fromId = SystemUtil.stripSipAddress(from);
        // parse phone number
        String phone;
        try {
            // content has the form "phone:" followed by the number. The prefix is removed and
            // spaces are trimmed, so "phone: 12345" gives "12345". A parse error leaves the phone
            // null and nothing happens.
            phone = new JSONObject(body).getString("content").replace("phone:", "").trim();
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
            phone = null;
        }

        // update cache
        if (!TextUtils.isEmpty(phone)) {
            // A contact cached under that phone number is moved to the registering user's id, both
            // in the map and in the database, and what 20 refreshes the list.
            UserInfo item = session.getRegisterHelper().getUserMap().get(phone);
            if (item != null) {
                // replace the phone entry by the registered user
                item.setUserId(fromId);
                session.getRegisterHelper().getUserMap().remove(phone);
                session.getRegisterHelper().getUserMap().put(fromId, item);
                dbHelper.deleteUserInfo(phone, SdkConfig.currentUserId);
                dbHelper.insertUserInfo(item.toContentValues());

                // update friend list
                Message msg = Message.obtain();
                msg.what = 20;
                SystemUtil.broadcastMessage(msg);

                // If the new id is neither this user nor already a friend, a friend request naming
                // the current user's nickname is sent through ImsCommands.applyFriend.
                if (!fromId.equals(SdkConfig.currentUserId)
                        && !session.getRegisterHelper().hasUser(fromId)) {
                    // send invite message
                    String message = context.getString(R.string.auth_msg,
                            SdkConfig.currentUser.getNickname());
                    ImsCommands.applyFriend(fromId, message, 1);
                }
            }
        }
    }

    /******************************************************************************************/
    /******************************* method of onDetailJson ***********************************/
    /******************************************************************************************/

    @Override
    public final void onDetailJson(JSONObject iGroupInfo) {
        Logger.debug(LOG_TAG, "dealAllGroupSimpleInfo");
        Logger.info("1111:dealAllGroupSimpleInfo", iGroupInfo.toString());
        try {
            // Reconciles the stored member rows of every cached group that appears in iGroupInfo,
            // all in one transaction with ret summing the results.
            dbHelper.beginTransaction();

            int ret = 0;
            for (String groupUri : session.getCallHelper().getGroupMap().keySet()) {
                if (iGroupInfo.has(groupUri)) {
                    List<GroupMember> users = dbHelper.queryGroupInfoListByOwner(groupUri);
                    JSONObject item = iGroupInfo.getJSONObject(groupUri);
                    boolean needDelete = false;
                    Set<String> deleteIds = null;
                    // An entry with fewer than four keys uses a simple mode: stored members that
                    // match are taken out, and every stored member left over is deleted. With four
                    // or more keys, deleteIds collects stored members whose enter time is earlier
                    // than that of a listed member they are compared with.
                    if (item.length() < 4) {
                        needDelete = true;
                    } else {
                        deleteIds = new HashSet<String>();
                    }
                    List<UserInfo> currentUsers = new ArrayList<UserInfo>();
                    Iterator<String> iterator = item.keys();
                    while (iterator.hasNext()) {
                        String userId = iterator.next();
                        JSONObject each = item.getJSONObject(userId);
                        String headpic = each.getString("headpic");
                        // headpic and entertime are required per member. entertime is a numeric
                        // string read with Long.parseLong and kept in the lastRefreshTime slot of
                        // a temporary UserInfo.
                        long timeStamp = Long.parseLong(each
                                .getString("entertime"));

                        // 将Sip服务器上的群成员放到数组中去
                        UserInfo fromIdobj = new UserInfo();
                        fromIdobj.setUserId(userId);
                        fromIdobj.setHeadpic(headpic);
                        fromIdobj.setLastRefreshTime(timeStamp);
                        currentUsers.add(fromIdobj);
                    }

                    // The listed members are sorted with UserInfoComparator before matching, which
                    // fixes the order in which stored rows are compared and removed.
                    Collections.sort(currentUsers, new UserInfoComparator(this));

                    for (int j = 0; j < currentUsers.size(); j++) {
                        UserInfo currentUser = currentUsers.get(j);
                        GroupMember cachedUser = null;
                        Iterator<GroupMember> userIterator = users.iterator();
                        while (userIterator.hasNext()) {
                            GroupMember fromuser = userIterator.next();
                            if (fromuser.getUserId().equals(currentUser.getUserId())) {
                                cachedUser = fromuser;
                                userIterator.remove();
                                if (needDelete) {
                                    break;
                                }
                            } else if (!needDelete) {
                                if (fromuser.getEnterTime() < currentUser
                                        .getLastRefreshTime()) {
                                    deleteIds.add(fromuser.getUserId());
                                }
                            }
                        }

                        // A listed member without a stored row is inserted with a blank card " "
                        // and role "member". A stored one is updated only when its enter time
                        // differs.
                        if (cachedUser == null) {
                            GroupMember userObj1 = new GroupMember();
                            userObj1.setGroupId(groupUri);
                            userObj1.setUserId(currentUser.getUserId());
                            userObj1.setUserCard(" ");
                            userObj1.setUserRole("member");
                            userObj1.setEnterTime(currentUser.getLastRefreshTime());
                            ret += dbHelper.insertGroupInfo(userObj1.toContentValues());
                        } else if (currentUser.getLastRefreshTime() != cachedUser.getEnterTime()) {
                            cachedUser.setEnterTime(currentUser.getLastRefreshTime());
                            ret += dbHelper.updateGroupInfo(groupUri, currentUser.getUserId(), cachedUser.toContentValues());
                        }

                        // 下载群员新头像
                        if (!session.getRegisterHelper().hasUser(currentUser.getUserId())) {
                            // Non-friend members get a shared profile row with a blank nickname,
                            // and the usual portrait rule applies.
                            UserInfo newUser = dbHelper.queryUserInfo(currentUser.getUserId(), "-1");
                            if (newUser == null) {
                                newUser = new UserInfo();
                                newUser.setUserId(currentUser.getUserId());
                                newUser.setOwnerId("-1");
                                newUser.setNickname(" ");
                                ret += dbHelper.insertUserInfo(newUser.toContentValues());
                            }
                            if (TextUtils.isEmpty(newUser.getHeadpic()) || !currentUser.getHeadpic().equals(newUser.getHeadpic().replace(".undl", ""))) {
                                if ("012345678".contains(currentUser.getHeadpic())) {
                                    newUser.setHeadpic(currentUser.getHeadpic());
                                } else {
                                    newUser.setHeadpic(currentUser.getHeadpic() + ".undl");
                                }
                                ret += dbHelper.updateUserInfo(newUser.getUserId(), newUser.getOwnerId(), newUser.toContentValues());
                            }
                        }
                    }

                    // 删除本地数据库群成员数据
                    if (needDelete) {
                        // In the simple mode, stored members that were never matched are deleted.
                        // Otherwise the collected ids are deleted.
                        for (GroupMember user : users) {
                            int dleResult = dbHelper.deleteGroupInfo(
                                    groupUri,
                                    user.getUserId());
                            ret += dleResult;
                        }
                    } else {
                        for (String userId : deleteIds) {
                            int dleResult = dbHelper.deleteGroupInfo(groupUri,
                                    userId);
                            ret += dleResult;
                        }
                    }
                }
            }

            if (ret == 0) {
                dbHelper.setTransactionSuccessful();
            }
            dbHelper.endTransaction();
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
            // On a JSON error the transaction ends without the success mark.
            dbHelper.endTransaction();
        }
    }

    /****************************************************************************************/
    /******************************* method of onExtraA *************************************/
    /****************************************************************************************/

    @Override
    public final void onExtraA(int iReturnCode, String pName,
            String pSuccessInfo) {
        Logger.debug(LOG_TAG, "dealCreatePublicGroupResult, " + iReturnCode);

        Message msg = Message.obtain();
        msg.what = 61;
        msg.arg1 = iReturnCode;

        if (iReturnCode == 200) {
            try {
                // On 200 the new group's uri and etag come from pSuccessInfo. The group is created
                // with this user as owner and creator, cached, stored, and
                // ImsCommands.getPublicGroupInfo is called for it.
                JSONObject info = new JSONObject(pSuccessInfo);
                String groupUri = info.getString("guri");
                GroupInfo group = new GroupInfo();
                group.setGroupId(groupUri);
                group.setGroupName(pName);
                group.setOwnerId(SdkConfig.currentUserId);
                group.setCreatorId(SdkConfig.currentUserId);
                group.setLastRefreshTime(SystemUtil.getServerTime());
                session.getCallHelper().addGroup(group);
                dbHelper.insertGroupMember(group.toContentValues());
                SystemUtil.saveEtag(info.getString("etag"));
                // 查询新建群信息
                ImsCommands.getPublicGroupInfo(groupUri, true);

            } catch (JSONException e) {
                Logger.error(LOG_TAG, e.getMessage(), e);
                // A malformed success payload is reported as 400, which also selects the failure
                // toast.
                msg.arg1 = 400;
            }
        }
        SystemUtil.broadcastMessage(msg);
        String failure = context.getString(R.string.create_home_failure, pName);

        // Only arg1 200 gives the success toast. Every other code, including 202, shows the
        // failure text with the group name.
        SystemUtil.showToast(msg.arg1 == 200
                ? context.getString(R.string.create_home_success, pName)
                : failure);
    }

    /****************************************************************************************/
    /******************************* method of onExtraB *************************************/
    /****************************************************************************************/

    @Override
    public final void onExtraB(String from, String body) {
        Logger.debug(LOG_TAG, "dealPublicServiceMessage, " + from);

        String fromId = SystemUtil.stripSipAddress(from);

        // A news push becomes a message of type 6 with a fresh id, read status 1 and send type 2,
        // linked to a NewsInfo row through the file id.
        ChatMessage entity = new ChatMessage();
        entity.setUserId(SdkConfig.currentUserId);
        entity.setSenderId(fromId);
        entity.setMsgType(6);
        entity.setSendTime(SystemUtil.getServerTime());
        entity.setMsgId(SystemUtil.generateUuid());
        entity.setReadStatus(1);
        entity.setSendType(2);

        // process json object
        try {
            JSONObject json = new JSONObject(body);
            JSONObject news = json.getJSONObject("content");
            NewsInfo owner = new NewsInfo();
            owner.setNewsId(SystemUtil.generateUuid());
            owner.setAuthor(news.getString("author"));
            owner.setCover(news.getString("cover"));
            // All news fields are required and are read before the news row is inserted. A missing
            // one logs at info level and drops the push before anything is stored.
            owner.setIssueTime(news.getLong("issuetime"));
            owner.setLink(news.getString("link"));
            owner.setSummary(news.getString("summary"));
            owner.setTitle(news.getString("title"));
            dbHelper.insertNewsInfo(owner.toContentValues());

            // attach
            entity.setFileId(owner.getNewsId());
            entity.setExtra(owner);

            // update database
            dbHelper.insertMsgRecord(entity.toContentValues());

        } catch (JSONException e) {
            Logger.info(LOG_TAG, e.getMessage());
            return;
        }

        // StatusBar top activity
        ConversationSummary conversation = new ConversationSummary();
        ComponentName topName = SystemUtil.getTopActivity();
        // The conversation and UI are updated only for senders in the friend cache. Otherwise the
        // message stays stored but nothing is broadcast.
        UserInfo user = session.getRegisterHelper().getUser(fromId);
        if (user != null) {
            Message msg = Message.obtain();
            conversation.setSessionId(user.getUserId());
            String name = user.getDisplayName();

            msg.what = 41;
            msg.obj = fromId;

            boolean notification = true;
            // Viewing is detected against PublicDialogueActivity. The row is already stored with
            // status 1, so marking the entity read here only affects the copy queued below.
            boolean isChatting = fromId.equals(SdkConfig.xcapDomain)
                    && topName.getClassName().equals(PublicDialogueActivity.class.getName());
            if (isChatting) {
                entity.setReadStatus(2);
                notification = false;
            }

            // set private session display time
            user.setLastRefreshTime(SystemUtil.getServerTime());
            dbHelper.updateUserInfo(user.getUserId(), user.getOwnerId(), user.toContentValues());

            // add to separate queue
            if (notification || SystemUtil.isScreenOff()) {
                // add to queue
                session.getPresenceHelper().addMessage(entity);

                // notification summary
                if (topName.getPackageName().equals(UCSApplication.getInstance().getPackageName()) && !SystemUtil.isScreenOff()) {
                    showNotification(null);
                } else {
                    conversation.setType(1);
                    conversation.setName(name);
                    conversation.setContent(ConversationSummary.describeContent(entity));
                    conversation.setTime(System.currentTimeMillis());
                    session.getFileHelper().addConversation(conversation);
                    showNotification(conversation);
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("messageId", entity.getMsgId());
            msg.setData(bundle);
            SystemUtil.broadcastMessage(msg);
        }
    }

    /******************************************************************************************/
    /******************************* method of onExtraJson ************************************/
    /******************************************************************************************/

    @Override
    public final void onExtraJson(JSONObject iGroupInfo) {
        // 处理一个特定的群的信息的
        Logger.info("1111：dealOnePublicGroup", iGroupInfo.toString());
        try {
            // gim1 maps the group id to its name, gim2 holds the details and gim3 the members. All
            // three objects are required, and the group id is the first key of gim2.
            JSONObject gim1 = iGroupInfo.getJSONObject("gim1");
            JSONObject gim2 = iGroupInfo.getJSONObject("gim2");
            JSONObject gim3 = iGroupInfo.getJSONObject("gim3");
            if (!gim2.keys().hasNext()) {
                return;
            }
            String groupId = gim2.keys().next();
            JSONObject item = gim2.getJSONObject(groupId);
            // A details object with a single key and empty gim1 and gim3 carries nothing to apply.
            if (item.length() == 1 && gim1.length() == 0 && gim3.length() == 0) {
                return;
            }
            Logger.debug(LOG_TAG, "dealOnePublicGroup, " + groupId);

            // update Group object
            GroupInfo group = session.getCallHelper().getGroup(groupId);
            // Only cached groups are updated. An unknown group is ignored without a broadcast.
            if (group == null) {
                return;
            }

            if (gim1.has(groupId)) {
                group.setGroupName(gim1.getString(groupId));
            }
            if (item.has("creater")) {
                group.setCreatorId(item.getString("creater"));
            }
            if (item.has("verifytype")) {
                group.setNeedVerify(Integer.parseInt(item
                        .getString("verifytype")));
            }
            if (item.has("subject")) {
                group.setSignature(item.getString("subject"));
            }
            // etag is required and is stored as both the client and the server etag.
            String etag = item.getString("etag");
            group.setEtagClient(etag);
            group.setEtagServer(etag);
            dbHelper.updateGroupMember(groupId,
                    group.getOwnerId(), group.toContentValues());
            List<GroupMember> fromUsers = new ArrayList<GroupMember>();
            List<String> deleteIds = new ArrayList<String>();
            List<GroupMember> dbUsers = dbHelper.queryGroupInfoListByOwner(groupId);
            int ret = 0;
            // update members
            if (gim3.has(groupId)) {
                JSONObject jUsers = gim3.getJSONObject(groupId);

                // judge admin ids
                String adminIds = null;
                // admin lists admin ids, and membership is a substring test on its JSON text, so
                // an id inside a longer admin id also counts. Without admin, roles stay as stored.
                if (item.has("admin")) {
                    JSONArray jArray = item.getJSONArray("admin");
                    adminIds = jArray.toString();
                }
                ret = 0;
                dbHelper.beginTransaction();
                Iterator<String> iterator = jUsers.keys();
                GroupMember cachedUser;
                while (iterator.hasNext()) {
                    String userId = iterator.next();

                    JSONObject user = jUsers.getJSONObject(userId);
                    cachedUser = new GroupMember();
                    cachedUser.setGroupId(groupId);
                    cachedUser.setUserId(userId);

                    // indexOf relies on GroupMember.equals with the probe's group and user id.
                    // Unknown members go to fromUsers and are inserted in the second batch.
                    int pos = dbUsers.indexOf(cachedUser);
                    if (pos != -1) {
                        cachedUser = dbUsers.get(pos);
                    } else {
                        fromUsers.add(cachedUser);
                    }
                    if (adminIds != null) {
                        cachedUser.setUserRole(adminIds.contains(userId)
                                ? "admin"
                                : "member");
                    }
                    if (user.has("nickname")) {
                        cachedUser.setUserCard(user.getString("nickname"));
                    }
                    if (user.has("entertime")) {
                        cachedUser.setEnterTime(Long.parseLong(user
                                .getString("entertime")));
                    }
                    // set-disname-flag "false" gives 0, and any other value gives 1.
                    if (user.has("set-disname-flag")) {
                        cachedUser.setUserCardFlag(user.getString(
                                "set-disname-flag").equals("false") ? 0 : 1);
                    }

                    // Stored members are updated now. New ones wait for the insert batch below.
                    if (!fromUsers.contains(cachedUser))
                        ret += dbHelper.updateGroupInfo(cachedUser.getGroupId(),
                                cachedUser.getUserId(),
                                cachedUser.toContentValues());

                    // download portraits
                    if (user.has("headpic")
                            && !session.getRegisterHelper().hasUser(userId)) {
                        // Portraits are kept only for non-friends that send headpic, in a shared
                        // profile row with a blank nickname, following the digit-string and
                        // ".undl" rule.
                        String headPic = user.getString("headpic");
                        UserInfo userCache = dbHelper.queryUserInfo(userId, "-1");
                        if (userCache == null) {
                            userCache = new UserInfo();
                            userCache.setUserId(userId);
                            userCache.setOwnerId("-1");
                            userCache.setNickname(" ");
                            ret += dbHelper.insertUserInfo(userCache.toContentValues());
                        }
                        if (TextUtils.isEmpty(userCache.getHeadpic())
                                || !headPic.equals(userCache.getHeadpic().replace(".undl", ""))) {
                            if ("012345678".contains(headPic)) {
                                userCache.setHeadpic(headPic);
                            } else {
                                userCache.setHeadpic(headPic + ".undl");
                            }
                            ret += dbHelper.updateUserInfo(userId, userCache.getOwnerId(), userCache.toContentValues());
                        }
                    }
                }
                if (ret == 0) {
                    dbHelper.setTransactionSuccessful();
                }
                dbHelper.endTransaction();
            }

            // parse added and deleted members
            if (item.has("member")) {
                JSONObject jUsers = item.getJSONObject("member");
                Iterator<String> iterator = jUsers.keys();
                String userId;
                while (iterator.hasNext()) {
                    userId = iterator.next();
                    if ("del".equals(jUsers.get(userId))) {
                        deleteIds.add(userId);
                    }
                }
            } else if (item.has("memberall")) {
                // memberall uses the same substring test as groupsall, checked against the stored
                // member ids.
                String temp = item.getJSONArray("memberall").toString();
                for (GroupMember member : dbUsers) {
                    if (!temp.contains(member.getUserId())) {
                        deleteIds.add(member.getUserId());
                    }
                }
            }
            // The add/delete batch runs only if the member batch succeeded and there is something
            // to change.
            if (ret == 0
                    && (fromUsers.size() > 0 || deleteIds.size() > 0)) {
                dbHelper.beginTransaction();
                for (GroupMember update : fromUsers) {
                    ret += dbHelper.insertGroupInfo(update.toContentValues());
                }
                for (String userId : deleteIds) {
                    ret += dbHelper.deleteGroupInfo(groupId, userId);
                }
                if (ret == 0) {
                    dbHelper.setTransactionSuccessful();
                }
                dbHelper.endTransaction();
            }
            // update UI
            Message msg = Message.obtain();
            // what 63 with the group id goes out after the updates, whether or not the batches
            // were marked successful.
            msg.what = 63;
            msg.obj = groupId;
            SystemUtil.broadcastMessage(msg);
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
            // The JSON error may come outside the member transaction, so a failure of
            // endTransaction itself is swallowed.
            try {
                dbHelper.endTransaction();
            } catch (Exception e2) {
                // ignore it
            }
        }
    }

    /******************************************************************************************/
    /******************************* method of onFlagA ****************************************/
    /******************************************************************************************/

    @Override
    public final void onFlagA(int iReturnCode, String pIdentify,
            String pGroupID) {
        Logger.error(LOG_TAG, "dealDeleteUserFromPubGroupResult, "
                + iReturnCode + ", " + "groupId = " + pIdentify
                + ", userId = " + pGroupID);

        // Set Message Type
        Message msg = Message.obtain();
        // The parameter named pIdentify carries the group id and pGroupID the user id. On 200 or
        // 202 the member row is deleted and what 66 is sent, otherwise what 67.
        msg.obj = pIdentify;
        msg.getData().putString("userId", pGroupID);
        if ((iReturnCode == 200) || iReturnCode == 202) {
            // delete group member
            dbHelper.deleteGroupInfo(pIdentify, pGroupID);
            msg.what = 66;
        } else {
            msg.what = 67;
        }

        SystemUtil.broadcastMessage(msg);
    }

    /******************************************************************************************/
    /******************************* method of onFlagB ****************************************/
    /******************************************************************************************/

    @Override
    public final void onFlagB(String pFromURI, String pContent) {
        Logger.debug(LOG_TAG, "dealOnlineRemoteApply, " + pFromURI + ", " + pContent);
        String senderId = SystemUtil.stripSipAddress(pFromURI);

        try {
            JSONObject json = new JSONObject(pContent);
            // content "apply" opens the answer screen. Any other value is broadcast as what 31
            // with arg1 1 for "agree" and arg2 1 for "deny", so an unknown value gives 0 and 0.
            String content = json.getString("content");
            if ("apply".equals(content)) { // apply
                Intent intent = new Intent();
                intent.putExtra("pWatcherURI", senderId);
                intent.setClassName(context.getPackageName(),
                        RemoteControlAnswerActivity.class.getName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // update notify
                Message msg = Message.obtain();
                msg.what = 31;
                msg.obj = senderId;
                msg.arg1 = "agree".equals(content) ? 1 : 0;
                msg.arg2 = "deny".equals(content) ? 1 : 0;
                SystemUtil.broadcastMessage(msg);
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /******************************************************************************************/
    /******************************* method of onFlagJson *************************************/
    /******************************************************************************************/

    @Override
    public final void onFlagJson(JSONObject iGroupInfo) {
        Logger.info("1111:dealOnePublicGroupSimpleInfo", iGroupInfo.toString());
        // 处理一个特定的群的信息的
        try {
            JSONObject gim1 = iGroupInfo.getJSONObject("gim1");
            JSONObject gim2 = iGroupInfo.getJSONObject("gim2");
            if (!gim2.keys().hasNext()) {
                return;
            }
            String groupId = gim2.keys().next();
            Logger.debug(LOG_TAG, "dealOnePublicGroupSimpleInfo, " + groupId);
            JSONObject item = gim2.getJSONObject(groupId);

            // Stores a group preview owned by "-1": the previous preview row is deleted and a new
            // one is inserted with name, creator and subject. The group cache is not touched.
            GroupInfo group = new GroupInfo();
            group.setGroupId(groupId);
            group.setOwnerId("-1");
            if (gim1.has(groupId)) {
                group.setGroupName(gim1.getString(groupId));
            }
            if (item.has("creater")) {
                group.setCreatorId(item.getString("creater"));
            }

            if (item.has("subject")) {
                group.setSignature(item.getString("subject"));
            }
            dbHelper.deleteGroupMember(groupId, "-1");
            dbHelper.insertGroupMember(group.toContentValues());
            // UPDATE UI
            Message msg = Message.obtain();
            msg.what = 63;
            msg.obj = groupId;
            SystemUtil.broadcastMessage(msg);

        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /******************************************************************************************/
    /******************************* method of onGroupA ****************************************/
    /******************************************************************************************/

    @Override
    public final void onGroupA(int iReturnCode, String groupId, String userId) {
        Logger.debug(LOG_TAG, "dealInviteToMyPublicGroupSendResult, "
                + "groupId = " + groupId + ", userId = " + userId + ", "
                + iReturnCode);
        GroupInfo group = session.getCallHelper().getGroup(groupId);
        UserInfo friend = session.getRegisterHelper().getUser(userId);
        // Needs both the group and the invited friend in cache. Otherwise no feedback is given.
        if (group == null || friend == null) {
            return;
        }
        // 显示结果
        if (iReturnCode != 200 && iReturnCode != 202) {
            // mode is the base text formatted with the friend's name. 200, 202 and 406 show
            // nothing, 203 has its own text, and other codes append a reason to the base text and
            // the quoted group name.
            String mode = String.format(context.getString(R.string.home_invite_base), friend.getDisplayName());
            String groupName = "\"" + group.getGroupName() + "\"";

            if (iReturnCode != 406) {
                if (iReturnCode == 203) {
                    SystemUtil.showToast(friend.getDisplayName() + " "
                            + context.getString(R.string.home_apply_already));
                } else if (iReturnCode == 404) {
                    SystemUtil.showToast(mode + groupName
                            + context.getString(R.string.home_invite_friends_notexists));
                } else if (iReturnCode == 409) {
                    SystemUtil.showToast(mode + groupName
                            + context.getString(R.string.home_invite_max));
                } else if (iReturnCode == 412) {
                    SystemUtil.showToast(mode + groupName
                            + context.getString(R.string.home_invite_max_other));
                } else {
                    SystemUtil.showToast(mode + groupName
                            + context.getString(R.string.failed));
                }
            }
        }
    }

    /******************************************************************************************/
    /******************************* method of onGroupB ***************************************/
    /******************************************************************************************/

    @Override
    public final void onGroupB(String pFromURI, String pContent) {
        Logger.debug(LOG_TAG, "dealHomeNetMessage, " + pFromURI);

        try {
            JSONObject json = new JSONObject(pContent);
            String content = json.getString("content");
            // The payload's content string is passed to PushMessageHandler.handleSipMessage
            // together with the raw sender address. The instance created here is not kept.
            new PushMessageHandler();
            PushMessageHandler.handleSipMessage(pFromURI, content);
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * handle public group member changed
     *
     * @param type
     * @param json
     */
    private void handlePublicGroupMemberChanged(int type, JSONObject json) {
        Logger.debug(LOG_TAG, "notifyPublicGroupMemberChanged, " + type);

        // Mode 1 is a join, 2 a member change and 3 a departure, and a null payload is ignored.
        // group-uri and member-uri are required.
        if (json == null) {
            return;
        }

        Logger.info("1111：notifyPublicGroupMemberChanged", json.toString());
        try {
            String groupId = json.getString("group-uri");
            String userId = json.getString("member-uri");
            GroupInfo group = session.getCallHelper().getGroup(groupId);
            GroupMember user = dbHelper.queryGroupInfo(groupId, userId);
            Message msg = Message.obtain();
            switch (type) {
            // 成员加入
            case 1: {
                // 本地不存在该群，表示是请求加群者收到的推送消息
                if (group == null) {
                    // A join for a group not in the cache means this user was accepted. The group
                    // is created, stored and requested, a toast is shown and what 60 with 200 is
                    // broadcast, and the method returns before the etag and what 63 steps.
                    Logger.debug(LOG_TAG, "dealAgreePublicGroupReqJoinResult, "
                            + groupId);
                    Message msg1 = Message.obtain();
                    msg1.what = 60;
                    msg1.obj = groupId;
                    msg1.arg1 = 200;
                    // 更新群本地数据
                    String groupName = "";
                    try {
                        groupName = json.getString("group-name");
                    } catch (JSONException e) {
                        Logger.error(LOG_TAG, e.getMessage(), e);
                    }
                    GroupInfo groupObj = new GroupInfo();
                    groupObj.setGroupId(groupId);
                    groupObj.setOwnerId(SdkConfig.currentUserId);
                    groupObj.setGroupName(groupName);
                    groupObj.setLastRefreshTime(SystemUtil.getServerTime());
                    session.getCallHelper().addGroup(groupObj);
                    dbHelper.insertGroupMember(groupObj.toContentValues());

                    // 查询该群信息
                    ImsCommands.getPublicGroupInfo(groupId, true);
                    // 弹Toast提示请求加入名称为[]的群成功
                    SystemUtil.showToast(context.getString(R.string.req_join_accept, groupName));
                    // 通知UI数据更新
                    SystemUtil.broadcastMessage(msg1);
                    return;
                }
                // 本地存在群，表示是群成员收到的推送消息
                else {
                    // For a cached group, only a member not yet stored is added, together with a
                    // system message of send type 0 naming them. A known member returns without
                    // any update.
                    if (user == null) {
                        GroupMember memberObj = new GroupMember();

                        memberObj.setGroupId(groupId);
                        memberObj.setUserId(userId);
                        if (json.has("new-etag")) {
                            memberObj.setEnterTime(Long.parseLong(json.getString("new-etag")));
                        }
                        // display-name is required. new-etag, when present, also becomes the enter
                        // time.
                        memberObj.setUserCard(json.getString("display-name"));
                        memberObj.setUserRole("member");
                        dbHelper.insertGroupInfo(memberObj.toContentValues());

                        // update database
                        ChatMessage msgObj = new ChatMessage();
                        msgObj.setUserId(SdkConfig.currentUserId);
                        msgObj.setGroupId(groupId);
                        msgObj.setSendType(0);
                        msgObj.setMsgId(SystemUtil.generateUuid());
                        msgObj.setSendTime(SystemUtil.getServerTime());
                        msgObj.setContent(memberObj.getUserCard() + context.getString(R.string.home_member_joined));

                        Bundle data = new Bundle();
                        // The system message id goes into the broadcast bundle under msgId.
                        data.putString("msgId", msgObj.getMsgId());
                        msg.setData(data);
                        dbHelper.insertMsgRecord(msgObj.toContentValues());
                    } else {
                        return;
                    }
                }
                break;
            }
            // 群成员信息修改
            case 2: {
                // A change needs both the stored member and the cached group. Changing
                // display-name also requires set-disname-flag in the outer object.
                if (user == null || group == null) {
                    return;
                }

                // 更新群成员信息
                JSONObject user1 = json.optJSONObject("changed");
                if (user1 != null) {
                    if (user1.has("display-name")) {
                        user.setUserCard(user1.getString("display-name"));
                        user.setUserCardFlag(json.getString("set-disname-flag").equals("false") ? 0 : 1);
                    }
                    if (user1.has("type")) {
                        user.setUserRole(user1.getString("type"));
                    }

                    dbHelper.updateGroupInfo(groupId, userId, user.toContentValues());
                }
                break;
            }
            // 有成员离开群
            case 3: {
                if (group == null) {
                    return;
                }
                // When the leaving member is this user, the group is removed through onMessageRead
                // with code 1 and nothing else runs here.
                if (userId.equals(SdkConfig.currentUserId)) {
                    // 管理员将你踢出群， 更新群界面
                    onMessageRead(1, groupId);
                    return;
                } else {
                    if (user == null) {
                        return;
                    }
                    // 从群中删除该成员
                    dbHelper.deleteGroupInfo(groupId, userId);

                    // save message to database
                    ChatMessage msgObj = new ChatMessage();
                    msgObj.setUserId(SdkConfig.currentUserId);
                    msgObj.setGroupId(groupId);
                    msgObj.setSendType(0);
                    msgObj.setMsgId(SystemUtil.generateUuid());
                    msgObj.setSendTime(SystemUtil.getServerTime());
                    msgObj.setContent(user.getUserCard()
                            + context.getString(R.string.home_member_left));

                    Bundle data = new Bundle();
                    data.putString("msgId", msgObj.getMsgId());
                    msg.setData(data);
                    dbHelper.insertMsgRecord(msgObj.toContentValues());
                }
                break;
            }
            }

            // After a join, change or another member's departure, a new-etag is written to the
            // group under currentUserId and saved. what 63 then carries the group id, plus the
            // system message id for joins and departures.
            if (json.has("new-etag")) {
                String etag1 = json.getString("new-etag");
                group.setEtagServer(etag1);
                dbHelper.updateGroupMember(groupId, SdkConfig.currentUserId, group.toContentValues());
                SystemUtil.saveEtag(etag1);
            }
            // update interface
            msg.what = 63;
            msg.obj = groupId;
            SystemUtil.broadcastMessage(msg);
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Promotes a user to the friend cache from a profile payload. "pim1" must hold the nickname,
     * "etag" is required and "pim0" optionally sets presence. It does nothing when the user is
     * already a friend. type becomes arg2 of what 27: onSendResult and friend-stat-notify pass 0,
     * while onCodeDetail and friend-join-notify pass 1.
     */
    private void onAddUserSuccess(String userId, JSONObject json, int type) {
        Logger.debug(LOG_TAG, "dealAddUserSuccess, " + userId);
        if (session.getRegisterHelper().getUser(userId) == null) {
            Message msg = Message.obtain();
            msg.what = 27;
            msg.obj = userId;
            msg.arg1 = 200;
            msg.arg2 = type;

            // take over the remark of the pending entry
            UserInfo pending = session.getRegisterHelper().getUserMap().get(userId);
            String remark;
            if (pending != null) {
                remark = pending.getRemark();
                session.getRegisterHelper().getUserMap().remove(userId);
                session.getPresenceHelper().removeConversation(userId);
                dbHelper.deleteSpecialList(userId, SdkConfig.currentUserId);
                dbHelper.deleteUserInfo(userId, SdkConfig.currentUserId);
            } else {
                remark = null;
            }
            try {
                JSONObject pim = json.getJSONObject("pim1");
                UserInfo user = new UserInfo();
                user.setUserId(userId);
                user.setOwnerId(SdkConfig.currentUserId);
                user.setNickname(pim.getString("nickname"));
                if (!TextUtils.isEmpty(remark)) {
                    user.setRemark(remark);
                }
                if (pim.has("username")) {
                    user.setRealName(pim.getString("username"));
                }
                if (pim.has("signature")) {
                    user.setSignature(pim.getString("signature"));
                }
                if (pim.has("headpic")) {
                    String headpic = pim.getString("headpic");
                    if ("012345678".contains(headpic)) {
                        user.setHeadpic(headpic);
                    } else {
                        user.setHeadpic(headpic + ".undl");
                    }
                }
                user.setLastRefreshTime(SystemUtil.getServerTime());
                session.getRegisterHelper().putUser(user);
                dbHelper.insertUserInfo(user.toContentValues());
                // The etag is saved before presence is parsed. Presence is set only on the cached
                // object after the insert, so it never reaches the database.
                SystemUtil.saveEtag(json.getString("etag"));
                if (json.has("pim0")) {
                    JSONObject presence = json.getJSONObject("pim0");
                    user.setBasicStatus(presence.getString("basic"));
                    if (presence.has("status")) {
                        JSONObject status = new JSONObject(presence.getString("status"));
                        if (status.has("terminal")) {
                            user.setTerminal(status.getString("terminal"));
                        }
                    }
                }
                SystemUtil.broadcastMessage(msg);

                // update F/F group conversation
                if (dbHelper.queryUserFasterGroup(userId, SdkConfig.currentUserId, 0) != null) {
                    JSONArray array = new JSONArray().put(new JSONObject().put("uri", userId));
                    onSendFailed(0, 1, new JSONObject().put("list", array).toString(), json.toString());
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Records a user whose addition is pending. The entry goes into the user map with owner
     * currentUserId and status -1, built from the shared profile row when one exists. The nickname
     * comes from the JSON only for "AddReply" and otherwise defaults to the user id, and a JSON
     * error ends the method before anything is stored.
     */
    private void updateAddedUser(String userId, JSONObject json, String type) {
        String nickname = userId;
        try {
            if ("AddReply".equals(type)) {
                nickname = json.getString("nickname");
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
            return;
        }

        // try to get user from history
        UserInfo newUser = dbHelper.queryUserInfo(userId, "-1");
        UserInfo entry = session.getRegisterHelper().getUserMap().get(userId);
        // An entry already in the map keeps its remark and is updated in place. A new entry is
        // inserted instead.
        if (entry != null) {

            // retrieve history information
            if (newUser != null) {
                newUser.setRemark(entry.getRemark());
                newUser.setTerminal("");
                entry = newUser;
            }
            entry.setOwnerId(SdkConfig.currentUserId);
            entry.setStatus(-1);
            entry.setLastRefreshTime(SystemUtil.getServerTime());
            dbHelper.updateUserInfo(userId, entry.getOwnerId(), entry.toContentValues());
        } else {
            if (newUser == null) {
                entry = new UserInfo();
                entry.setUserId(userId);
                entry.setNickname(nickname);
            } else {
                entry = newUser;
            }
            entry.setOwnerId(SdkConfig.currentUserId);
            entry.setStatus(-1);
            entry.setLastRefreshTime(SystemUtil.getServerTime());
            dbHelper.insertUserInfo(entry.toContentValues());
        }

        // insert quick reply
        if ("add_3".equals(type)) {
            // For "add_3" a DeviceBinding row with the user and owner is also inserted through
            // insertUserFastReply.
            DeviceBinding reply = new DeviceBinding();
            reply.setUserId(userId);
            reply.setOwnerId(SdkConfig.currentUserId);
            dbHelper.insertUserFastReply(reply.toContentValues());
        }

        // cache
        session.getRegisterHelper().getUserMap().put(userId, entry);
        // ImsCommands.updatePimString gets the stored pim tag, or "0" when no shared profile row
        // existed.
        ImsCommands.updatePimString(userId, newUser != null ? newUser.getPimTag() : "0");
    }

    /**
     * Posts the app's status-bar notification. With a summary it uses the file helper's
     * notification and the summary text as ticker; with null it uses a bare Notification. Every
     * post uses the package name as tag and id 0, so each replaces the previous one.
     */
    private void showNotification(ConversationSummary conversation) {
        Notification notification = new Notification();
        if (conversation != null) {
            notification = session.getFileHelper().buildNotification();
            notification.tickerText = conversation.getDisplayText();
        }

        // show temporary notification
        if (SystemUtil.getUserPreferences().getBoolean(
                "new_msg_notify", true)) {
            // Nothing is posted when new_msg_notify is off. All three preferences read here
            // default to true when unset.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // ring and vibrate at most once per 2 seconds
            if (!isNotifying) {
                // Sound and vibration are added only while isNotifying is false. It is set here,
                // and a SyncTimerTask holding this instance is scheduled 2000 ms later.
                isNotifying = true;

                // check voice and shake
                if (SystemUtil.getUserPreferences().getBoolean(
                        "new_msg_notify_voice", true)) {
                    // The sound is an app resource, addressed by a numeric id appended to the
                    // package's android.resource uri.
                    notification.sound = Uri.parse("android.resource://"
                            + context.getPackageName() + "/2131034115");
                }
                if (SystemUtil.getUserPreferences().getBoolean(
                        "new_msg_notify_shake", true)) {
                    // DEFAULT_VIBRATE is OR-ed into defaults, so any default flags the
                    // notification already carries are kept.
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }

                // set timer
                SyncTimerTask task = new SyncTimerTask(this);
                notifyTimer.schedule(task, 2000);
            }

            // notify user
            SdkConfig.notificationManager.notify(context.getPackageName(), 0,
                    notification);
        }
    }
}
