/*
 * Receives callbacks from the messaging SDK layer and turns each into local state changes: the
 * in-memory Cache tables are updated, entities are persisted through DatabaseProxy, toasts,
 * notifications or pop-up activities are shown, and an android.os.Message is broadcast through
 * Utils.sendAllMessage so open screens can refresh. Most handlers follow one path: resolve an id
 * from a URI with Utils.getIdFromUri, look the contact or group up in the cache, write the change
 * to the database, then broadcast. Batch handlers wrap their writes in a DatabaseProxy transaction
 * and mark it successful only when the summed return codes stay zero. Incoming chat payloads pass
 * through messagePacking and parserJsonToMessage before storage, and showNotification shares the
 * isNotifying flag with a Timer to rate-limit sound and vibration. The full contact and
 * contact-profile syncs compare etags kept in the user SharedPreferences so a server list is
 * reapplied only when its etag is newer.
 */
package com.talletia.ucs.sdk.interf;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.obvivio.tv.R;
import com.talletia.ucs.Constants;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.ProxyLayer;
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
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.db.DatabaseProxy;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.MsgRecord;
import com.talletia.ucs.sdk.entity.NewInvite;
import com.talletia.ucs.sdk.entity.NewInviteMsg;
import com.talletia.ucs.sdk.entity.NewsInfo;
import com.talletia.ucs.sdk.entity.NotifyInfo;
import com.talletia.ucs.sdk.entity.SpecialList;
import com.talletia.ucs.sdk.entity.UserAccount;
import com.talletia.ucs.sdk.entity.UserFasterGroup;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.manager.CallManager;
import com.talletia.ucs.ui.call.ConfCallingActivity;
import com.talletia.ucs.ui.call.IncomingCallActivity;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;
import com.talletia.ucs.ui.pop.InviteHomeActivity;
import com.talletia.ucs.ui.pop.InvitedAddFriendActivity;
import com.talletia.ucs.ui.pop.RemoteControlAnswerActivity;
import com.talletia.ucs.ui.pop.RemoteControlRequestActivity;
import com.talletia.ucs.ui.pop.ReqJoinHomeActivity;
import com.talletia.ucs.util.PortraitLoader;
import com.talletia.ucs.util.StrangerDetailLoader;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.log.UcsLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 处理SDK反馈过来的消息
 * 
 */
@SuppressLint("NewApi")
public class ImUiCallbackInterfaceImpl implements ImUiCallbackInterface
{

    private static final String TAG = ImUiCallbackInterfaceImpl.class.getSimpleName();

    private Context context;

    private Cache cache;

    private DatabaseProxy dbProxy;

    /**
     * Used only by showNotification, which schedules a task on it to clear isNotifying two seconds
     * after a notification that played sound or vibration.
     */
    private Timer timer;

    /**
     * Open while a sound/vibration window is running; set on the callback thread and cleared on
     * the Timer's thread, and while it is true further notifications are posted silently.
     */
    private boolean isNotifying = false;

    /**
     * Takes the application context, cache and database proxy from the application singleton, so
     * UCSApplication must be initialized before this handler is built; each instance owns its own
     * Timer.
     */
    public ImUiCallbackInterfaceImpl()
    {
        timer = new Timer();
        context = UCSApplication.getInstance().getApplicationContext();
        cache = UCSApplication.getInstance().getCache();
        dbProxy = UCSApplication.getInstance().getDatabaseProxy();
    }

    /**
     * Reconciles the full friend list from the server JSON with the cache and database: new URIs
     * are added, pending (temporary) entries that became friends are cleared, and cached friends
     * missing from the list are deleted with their messages. Returns false on any exception after
     * trying to close an open transaction; otherwise it returns true, including when the stored
     * etag was not older, and in both cases it then subscribes to the contact list.
     */
    @Override
    public boolean dealAllUserInfo(JSONObject json)
    {
        try
        {
            String etag_rls = json.getString("etag_rls");
            UcsLog.d(TAG, "dealAllUserInfo, etag_rls:" + etag_rls);

            SharedPreferences sp = Utils.getUserPref();
            // The stored etag defaults to "0" and both values are compared as longs; for example
            // stored "15" and server "17" runs the update, while equal values skip it. A
            // non-numeric etag throws NumberFormatException, which the outer catch turns into a
            // false return.
            String etagRls = sp.getString("etag_rls", "0");
            if (Long.parseLong(etagRls) < Long.parseLong(etag_rls))
            {
                UcsLog.d(TAG, "dealAllUserInfo udpate");
                if (json.has("contacts"))
                {
                    JSONArray array = json.getJSONArray("contacts");
                    // Collects every URI the server reports so the later pass can find cached
                    // friends that are no longer listed.
                    List<String> userIdList = new ArrayList<String>();
                    List<UserInfo> addList = new ArrayList<UserInfo>();
                    UserInfo en;
                    String userId;
                    JSONObject user;
                    // Sum of the database return codes for both transactions below; any nonzero
                    // result keeps the transactions from being marked successful.
                    int ret = 0;
                    
                    dbProxy.beginTransaction();
                    for (int i = 0; i < array.length(); i++)
                    {
                        user = array.getJSONObject(i);
                        userId = user.getString("uri");
                        userIdList.add(userId);
                        
                        // A URI still sitting in the temporary map was a pending add that the
                        // server now lists as a friend, so the pending entry, its schedule item,
                        // its invite messages and its temporary database row are all removed
                        // first.
                        if (cache.getUserInfoTable().getTempHashMap().containsKey(userId)) {
                            cache.getUserInfoTable().getTempHashMap().remove(userId);
                            cache.getScheduleTable().delete(userId);
                            ret = ret + dbProxy.deleteNewInviteMsg(userId, Cache.loginId);
                            ret = ret + dbProxy.deleteUserInfo(userId, Cache.loginId);
                        }

                        // Only URIs not yet cached as friends get a new UserInfo; existing friend
                        // entries keep their stored profile and are left for the profile sync to
                        // refresh.
                        if (!cache.getUserInfoTable().getHashMap().containsKey(userId))
                        {
                            en = new UserInfo();
                            en.setUserId(userId);
                            en.setOwnerId(Cache.loginId);
                            en.setUserName(user.getString("name"));
                            addList.add(en);
                        }
                    }
                    // Marking success only for a zero sum means one failed delete causes the whole
                    // first batch to be ended without being committed.
                    if (ret == 0) {
                        dbProxy.setTransactionSuccessful();
                    }
                    dbProxy.endTransaction();

                    List<String> deleteList = new ArrayList<String>();
                    // Runs before the new users are put into the cache, so this scan sees only
                    // friends that existed before this call.
                    for (UserInfo value : cache.getUserInfoTable().getHashMap().values())
                    {
                        en = value;
                        // Entries with userType 1 are kept even when the server list omits them;
                        // every other cached friend missing from userIdList is scheduled for
                        // removal.
                        if (en.getUserType() != 1 && !userIdList.contains(en.getUserId()))
                        {
                            deleteList.add(en.getUserId());
                        }
                    }

                    // The second transaction is opened only when there is something to add or
                    // delete; ret still carries the first transaction's sum, so an earlier nonzero
                    // result also keeps this one from being marked successful.
                    if (addList.size() > 0 || deleteList.size() > 0)
                    {
                        dbProxy.beginTransaction();
                        for (UserInfo user2 : addList)
                        {
                            // The cache is updated before the insert, so the in-memory table
                            // reflects the new friend even if the database write reports a nonzero
                            // code.
                            cache.getUserInfoTable().update(user2);
                            ret = ret + dbProxy.insertUserInfo(user2.getContentValues());
                        }
                        for (String uri : deleteList)
                        {
                            cache.getUserInfoTable().delete(uri);
                            cache.getScheduleTable().delete(uri);
                            // Deleting a friend also drops the chat history stored for that sender
                            // under the current login.
                            ret = ret + dbProxy.deleteUserInfo(uri, Cache.loginId);
                            ret = ret + dbProxy.deleteMsgRecordBySenderId(Cache.loginId, uri);
                        }
                        if (ret == 0) {
                            dbProxy.setTransactionSuccessful();
                        }
                        dbProxy.endTransaction();
                    }
                }
                // The new etag is stored once the update branch completes without an exception, so
                // the next call with the same etag skips the reconcile.
                sp.edit().putString("etag_rls", etag_rls).commit();
            }
        } catch (Exception e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
            try
            {
                // Ends any transaction left open by the exception; an exception thrown here, for
                // instance when none is open, is ignored.
                dbProxy.endTransaction();
            } catch (Exception e2)
            {
            }
            return false;
        }

        // The resource-list URI is built from the login id and domain; the presence callbacks
        // below compare incoming events against it and drop events from any other list.
        Cache.rlsUri = "sip:rls_" + Cache.loginId + Cache.DOMAIN;
        // These three requests follow every non-failing call, so profiles, watchers and the
        // resource-list subscription are refreshed even when the etag check skipped the reconcile.
        ImUiInterface.getAllUserSimpleInfo();
        ImUiInterface.callIMSSubWatcher();
        ImUiInterface.subscribeOneRLS(Cache.rlsUri);

        return true;
    }

    /**
     * Reconciles the joined-group list with the server JSON: unknown groups are inserted, existing
     * groups get their server etag updated, and cached groups missing from the list are deleted
     * with their group messages. Unlike the contact sync there is no etag gate, so every call
     * reapplies the list; the largest per-group etag seen is saved as etag_group_max.
     */
    @Override
    public boolean dealAllGroupInfo(JSONObject json)
    {
        GroupInfo en;
        try
        {
            String etag_group = json.getString("etag_group");
            UcsLog.d(TAG, "dealAllGroupInfo, etag_group:" + etag_group);
            if (json.has("groups"))
            {
                SharedPreferences sp = Utils.getUserPref();
                // Starts from the previously saved maximum, so the stored value never decreases;
                // with a stored 10 and groups carrying etags 7 and 12, 12 is saved.
                long etagMax = Long.parseLong(sp.getString("etag_group_max", "0"));
                String groupId;
                long etag;
                int ret = 0;

                List<GroupInfo> addList = new ArrayList<GroupInfo>();
                JSONArray array = json.getJSONArray("groups");
                List<String> groupIdList = new ArrayList<String>();
                
                dbProxy.beginTransaction();
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject group = array.getJSONObject(i);
                    groupId = group.getString("uri");
                    groupIdList.add(groupId);
                    
                    // Existing cached groups are reused so their etag can be updated in place; new
                    // groups are created with the login as owner and queued for insertion.
                    en = cache.getGroupInfoTable().get(groupId);
                    if (en == null)
                    {
                        en = new GroupInfo();
                        en.setGroupId(groupId);
                        en.setOwnerId(Cache.loginId);
                        en.setGroupName(group.getString("name"));
                        addList.add(en);
                    }

                    if (group.has("etag"))
                    {
                        en.setEtagServer(group.getString("etag"));
                        // The server etag must parse as a long; a non-numeric value throws and the
                        // whole call returns false after ending the transaction.
                        etag = Long.parseLong(en.getEtagServer());
                        if (etagMax < etag)
                        {
                            etagMax = etag;
                        }
                        // Groups created in this loop are in addList and are inserted by the
                        // second transaction, so only already-stored groups are updated here.
                        if (!addList.contains(en)) {
                            ret = ret + dbProxy.updateGroupInfo(en.getGroupId(), en.getOwnerId(),
                                    en.getContentValues());
                        }
                    }
                }    
                if (ret == 0) {
                    dbProxy.setTransactionSuccessful();
                }
                dbProxy.endTransaction();
                
                
                List<String> deleteList = new ArrayList<String>();
                // Any cached group whose URI the server no longer lists is removed in the second
                // transaction along with its schedule entry and stored messages.
                for (String uri : cache.getGroupInfoTable().getHashMap().keySet())
                {
                    if (!groupIdList.contains(uri))
                    {
                        deleteList.add(uri);
                    }
                }

                if (addList.size() > 0 || deleteList.size() > 0)
                {
                    // As in the contact sync, ret still holds the first transaction's sum, so a
                    // failure there also keeps this batch from being marked successful.
                    dbProxy.beginTransaction();
                    for (GroupInfo group : addList)
                    {
                        cache.getGroupInfoTable().update(group);
                        ret = ret + dbProxy.insertGroupInfo(group.getContentValues());
                    }
                    for (String uri : deleteList)
                    {
                        cache.getGroupInfoTable().delete(uri);
                        cache.getScheduleTable().delete(uri);
                        ret = ret + dbProxy.deleteGroupInfo(uri, Cache.loginId);
                        ret = ret + dbProxy.deleteMsgRecordByGroupId(Cache.loginId, uri);
                    }
                    if (ret == 0) {
                        dbProxy.setTransactionSuccessful();
                    }
                    dbProxy.endTransaction();
                }

                // Both etags are written only when the JSON has a "groups" array; without it the
                // method returns true and leaves the preferences unchanged.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("etag_group", etag_group);
                editor.putString("etag_group_max", String.valueOf(etagMax));
                editor.commit();
            }
            return true;
        } catch (Exception e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
            try
            {
                dbProxy.endTransaction();
            } catch (Exception e2)
            {
            }
            return false;
        }
    }

    /**
     * Applies profile fields (real name, display name, signature, terminal type, photo index) from
     * the server to friends already in the cache; URIs not cached are ignored. Gated by
     * etag_rls_max the same way dealAllUserInfo is gated by etag_rls, and it broadcasts once after
     * the batch even if the transaction was not marked successful.
     */
    @Override
    public void dealAllUserSimpleInfo(JSONObject json)
    {
        try
        {
            String etag_max = json.getString("etag_max");
            UcsLog.d(TAG, "dealAllUserSimpleInfo, etag_rls_max:" + etag_max);

            SharedPreferences sp = Utils.getUserPref();
            String etagMax = sp.getString("etag_rls_max", "0");
            if (Long.parseLong(etagMax) < Long.parseLong(etag_max))
            {
                UcsLog.d(TAG, "dealAllUserSimpleInfo udpate");
                if (json.has("contacts"))
                {
                    JSONArray array = json.getJSONArray("contacts");
                    UserInfo en;

                    JSONObject user;
                    dbProxy.beginTransaction();
                    int ret = 0;
                    for (int i = 0; i < array.length(); i++)
                    {
                        user = array.getJSONObject(i);
                        // Only cached friends are updated; the same UserInfo object is mutated, so
                        // the cache reflects the new values even if the database update returns a
                        // nonzero code.
                        en = cache.getUserInfoTable().get(user.getString("uri"));
                        if (en != null)
                        {
                            en.setRealName(user.getString("username"));
                            en.setUserName(user.getString("name"));
                            en.setSignature(user.getString("signature"));
                            en.setTerminal(user.getString("terminaltype"));

                            String photoIndex = user.getString("photoindex");
                            // The photo index is rewritten only when it changed; an index that is
                            // a substring of "0123456789", such as "5", is stored as is, while any
                            // other value, such as "a1b2", is stored as "a1b2.undl".
                            // dealOneUserInfo strips that suffix before comparing, and
                            // non-suffixed values are the ones notifyUserPhotoChanged handles
                            // without a download.
                            if (!photoIndex.equals(en.getPhotoIndex()))
                            {
                                if ("0123456789".contains(photoIndex))
                                {
                                    en.setPhotoIndex(photoIndex);
                                } else
                                {
                                    en.setPhotoIndex(photoIndex + ".undl");
                                }
                            }

                            ret = ret + dbProxy.updateUserInfo(en.getUserId(), en.getOwnerId(), en.getContentValues());
                        }
                    }
                    if (ret == 0) {
                        dbProxy.setTransactionSuccessful();
                    }
                    dbProxy.endTransaction();

                    // A single broadcast covers the whole batch; listeners are not told which
                    // users changed.
                    Message msg = Message.obtain();
                    msg.what = 16;
                    msg.arg1 = 1;
                    Utils.sendAllMessage(msg);
                }

                // Stored even when the JSON has no contacts array, so the same etag will not
                // trigger another pass.
                sp.edit().putString("etag_rls_max", etag_max).commit();
            }
        } catch (Exception e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
            try
            {
                dbProxy.endTransaction();
            } catch (Exception e2)
            {
            }
        }
    }

    /**
     * Applies the send result of one outgoing chat message: the stored record is looked up by its
     * local id, marked delivered (readStatus 2) on 202 or failed (readStatus -1) otherwise, and a
     * failure toast quotes the message. The broadcast always goes out with the local id; when no
     * record exists arg1 keeps the zero value of a freshly obtained Message.
     */
    @Override
    public void dealSendMessageResult(FireSendMessageResultPara pNotify)
    {
        MsgRecord en = dbProxy.getMsgRecordByMsgId(pNotify.pLocalMsgID, Cache.loginId);
        Message msg = Message.obtain();
        msg.what = 42;
        msg.obj = pNotify.pLocalMsgID;

        if (en != null)
        {
            ContentValues cv = new ContentValues();

            String userId = Utils.getIdFromUri(pNotify.pReceiverURI);

            // Only 202 counts as success here; 200 and every other code take the failure branch.
            if (pNotify.iResult == 202)
            { // 发送成功
                UcsLog.d("msgRes", "pReceiverURI: " + userId + ", iResult: " + pNotify.iResult);
                cv.put("readStatus", Integer.valueOf(2));
                msg.arg1 = 0;
            } else
            {
                cv.put("readStatus", Integer.valueOf(-1));

                // A 408 result selects the error text, any other failure the generic send-fail
                // text; a description of the message is then appended in quotes.
                String tips = null;
                if (pNotify.iResult == 408)
                {
                    tips = context.getString(R.string.msg_send_error);
                } else
                {
                    tips = context.getString(R.string.msg_send_fail);
                }

                // Text messages are quoted by their content cut to 20 characters plus "..."; a
                // 25-character text shows its first 20 characters and "...", while a 20-character
                // text is shown whole. Types 2, 1 and 3 are quoted by the audio, picture and video
                // labels, and any other type gets no quote.
                if (en.getMsgType() == 0)
                {
                    String s = en.getContent().length() > 20 ? en.getContent().substring(0, 20) + "..."
                            : en.getContent();
                    tips = tips + "\"" + s + "\"";
                } else if (en.getMsgType() == 2)
                {
                    tips = tips + "\"" + context.getString(R.string.audio) + "\"";
                } else if (en.getMsgType() == 1)
                {
                    tips = tips + "\"" + context.getString(R.string.pic) + "\"";
                } else if (en.getMsgType() == 3)
                {
                    tips = tips + "\"" + context.getString(R.string.video) + "\"";
                }
                Utils.showToast(tips);
                msg.arg1 = -1;
            }
            // The record is updated only when it exists; the status column is the only field
            // written.
            dbProxy.updateMsgRecord(pNotify.pLocalMsgID, Cache.loginId, cv);
        }

        Utils.sendAllMessage(msg);
    }

    /**
     * Applies a delivery report for an earlier message, writing readStatus -1 for any
     * non-SUCCESSFUL type and 2 for SUCCESSFUL, then broadcasts with the report id as obj and arg1
     * -1 or 0. pReportType must be non-null since equals is called on it, and the update is issued
     * even when no local record was found.
     */
    @Override
    public void dealSendMessageReport(String pReportID, String pReportType, String pDoneTime)
    {
        UcsLog.d(TAG, pReportID + "---" + pReportType + "---" + pDoneTime);
        MsgRecord en = dbProxy.getMsgRecordByMsgId(pReportID, Cache.loginId);

        Message msg = Message.obtain();
        msg.what = 42;
        msg.obj = pReportID;

        // Any report type other than "SUCCESSFUL" marks the message failed. This branch reads the
        // stored record's type and content when the record exists.
        if (!pReportType.equals("SUCCESSFUL"))
        {
            msg.arg1 = -1;
            String tips = context.getString(R.string.msg_send_fail);
            if (en == null)
            {
                // no local record, so only the generic failure text is shown
            } else if (en.getMsgType() == 0)
            {
                // Same 20-character cut as in dealSendMessageResult: longer text is cut and
                // followed by "...".
                String s = en.getContent().length() > 20 ? en.getContent().substring(0, 20) + "..." : en.getContent();
                tips = tips + "\"" + s + "\"";
            } else if (en.getMsgType() == 1)
            {
                // For media types the label is passed to String.format with the fail text as the
                // format, unlike the text branch, which appends the quoted content.
                tips = String.format(tips, "\"" + context.getString(R.string.pic) + "\"");
            } else if (en.getMsgType() == 2)
            {
                tips = String.format(tips, "\"" + context.getString(R.string.audio) + "\"");
            } else if (en.getMsgType() == 3)
            {
                tips = String.format(tips, "\"" + context.getString(R.string.video) + "\"");
            }
            Utils.showToast(tips);

            ContentValues cv = new ContentValues();
            cv.put("readStatus", Integer.valueOf(-1));
            dbProxy.updateMsgRecord(pReportID, Cache.loginId, cv);
        } else
        {
            msg.arg1 = 0;

            ContentValues cv = new ContentValues();
            cv.put("readStatus", Integer.valueOf(2));
            dbProxy.updateMsgRecord(pReportID, Cache.loginId, cv);
        }

        Utils.sendAllMessage(msg);
    }

    /**
     * Dispatches a control message carried in the JSON field message_type between contacts: add
     * requests, delete notices, add agree/deny replies, remote-control apply/agree/deny, and
     * add-request replies. The sender id comes from the sender URI; a JSONException from any
     * branch is logged and the rest of that branch is skipped.
     */
    @Override
    public void dealAddDelUserMessage(String pChatRoomURI, String pSenderURI, String pMessage, String pTime)
    {
        try
        {
            JSONObject json = new JSONObject(pMessage);
            // The cast requires message_type to be a JSON string; message types not matched below
            // are ignored.
            String msgType = (String) json.get("message_type");
            String userId = Utils.getIdFromUri(pSenderURI);

            if ("AddCont".equals(msgType))
            { // 添加好友请求
                dealUserAddMeReq(userId, json);
            } else if ("DelCont".equals(msgType))
            { // 删除好友通知
                // Passes result 200 and type 1, so dealDeleteUserResult runs the success path and
                // shows the deleted-by-friend toast.
                dealDeleteUserResult(userId, 200, 1);
            } else if ("AgreeAdd".equals(msgType))
            { // 接受添加好友通知
                String userName = json.getString("user_name");
                // A pending entry means the add was initiated here; its user name is refreshed
                // from the reply, and its note name, when set, is used in the toast instead.
                UserInfo tmp = cache.getUserInfoTable().getTempHashMap().get(userId);
                if (tmp != null)
                {
                    tmp.setUserName(userName);
                    if (!TextUtils.isEmpty(tmp.getNoteName()))
                    {
                        userName = tmp.getNoteName();
                    }
                }
                Utils.showToast(context.getString(R.string.add_friend_feedback_agree, userName));

                // Result 200 with type 0 promotes the sender from the pending table to a friend
                // inside dealAddUserResult.
                dealAddUserResult(userId, 200, 0);
            } else if ("DenyAdd".equals(msgType))
            { // 拒绝添加好友通知
                // A denial is acted on only when a pending entry exists; then the pending entry,
                // its schedule item, invite messages and temporary row are all removed.
                UserInfo tmp = cache.getUserInfoTable().getTempHashMap().get(userId);
                if (tmp != null)
                {
                    String userName = json.getString("user_name");
                    if (!TextUtils.isEmpty(tmp.getNoteName()))
                    {
                        userName = tmp.getNoteName();
                    }
                    cache.getUserInfoTable().getTempHashMap().remove(userId);
                    cache.getScheduleTable().delete(userId);
                    dbProxy.deleteNewInviteMsg(userId, Cache.loginId);
                    dbProxy.deleteUserInfo(userId, Cache.loginId);
                    Utils.showToast(context.getString(R.string.add_friend_feedback_deny, userName));

                    Message msg = Message.obtain();
                    msg.what = 20;
                    Utils.sendAllMessage(msg);
                }
            } else if ("RemoteApply".equals(msgType))
            { // 请求远程控制
                // The remote-control request screen is opened only for senders who are current
                // friends; requests from others are dropped silently.
                if (cache.getUserInfoTable().contains(userId))
                {
                    Intent intent = new Intent();
                    intent.putExtra("pWatcherURI", userId);
                    intent.setClassName(context.getPackageName(),
                            RemoteControlRequestActivity.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if ("AgreeRemote".equals(msgType))
            { // 同意远程控制
                // Agreement adds the sender to special list type 1, the list that
                // dealGetSpecialList and the special-list results track under
                // etag_friend_remote_list.
                ImUiInterface.addSpecialListMember(userId, 1);
            } else if ("DenyRemote".equals(msgType))
            { // 拒绝远程控制
                String userName = json.getString("user_name");
                String tag = json.getString("verify_info");

                // The cached show name replaces the name from the JSON when the sender is a
                // friend; a verify_info of "noTV" selects the not-a-TV denial text.
                UserInfo en = cache.getUserInfoTable().get(userId);
                if (en != null)
                {
                    userName = en.getShowName();
                }
                Utils.showToast(context.getString("noTV".equals(tag) ? R.string.remote_feedback_deny_nottv
                        : R.string.remote_feedback_deny, userName));
            } else if ("AddReply".equals(msgType))
            { // 添加请求回复
                String verifyInfo = json.getString("verify_info");

                // Ensures a pending user record exists for the sender before the reply is stored;
                // "AddReply" makes dealSendAddUserSuccess take the name from user_name.
                dealSendAddUserSuccess(userId, json, msgType);

                // The reply is stored as an invite message keyed by the sender's id with
                // inviteType 1 and readStatus 1, and it is also placed in the schedule table so it
                // is shown as new.
                NewInviteMsg inviteMsg = new NewInviteMsg();
                inviteMsg.setInviteId(userId);
                inviteMsg.setOwnerId(Cache.loginId);
                inviteMsg.setSenderId(userId);
                inviteMsg.setSendTime(Utils.getCurServerTime());
                inviteMsg.setContent(verifyInfo);
                inviteMsg.setInviteType(1);
                inviteMsg.setReadStatus(1);
                dbProxy.insertNewInviteMsg(inviteMsg.getContentValues());
                cache.getScheduleTable().add(inviteMsg);

                Message msg = Message.obtain();
                msg.what = 20;
                Utils.sendAllMessage(msg);
            }
        } catch (JSONException e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Handles the send result of this client's own contact-control messages. The original JSON is
     * in pSendMsg with its kind in "t", and pLocalMsgID carries the peer's user id rather than a
     * message id. Results 200 and 202 count as success, 408 as timeout; the tip chosen per kind
     * gets the matching suffix in a toast.
     */
    @Override
    public void dealSendAddDelUserMessageResult(FireSendMessageResultPara pNotify)
    {
        try
        {
            JSONObject json = new JSONObject(pNotify.pSendMsg);
            String type = json.getString("t");
            String userId = pNotify.pLocalMsgID;

            UcsLog.d(TAG, "dealSendAddDelUserMessageResult, " + userId + ", " + type);

            if ("del".equals(type))
            { // 删除好友
                // A delete result goes straight to dealDeleteUserResult with type 0, so no
                // deleted-by-friend toast is shown.
                dealDeleteUserResult(userId, (int) pNotify.iResult, 0);
            } else
            {
                String tips = null;
                // "add_1" gets no tip, but it still contains "add", so on success it passes
                // through the block below that records the pending user and invite message.
                if (type.contains("add") && !"add_1".equals(type))
                { // 添加好友
                    if ("add_3".equals(type))
                    {
                        tips = context.getString(R.string.faster_group_add_tips);
                    } else if ("add_4".equals(type))
                    {
                        tips = context.getString(R.string.add_friend_addition_callback);
                    } else
                    {
                        tips = context.getString(R.string.add_friend_callback);
                    }
                } else if ("agree".equals(type))
                { // 同意添加好友
                    if (Utils.getUserPref().getBoolean("setting_need_verify", false))
                    {
                        tips = context.getString(R.string.agree_add_friend_callback);
                    }
                    if (pNotify.iResult == 200 || pNotify.iResult == 202)
                    {
                        // "r" plus the user id is the invite id dealUserAddMeReq used for the
                        // received request, so a successful agree removes that stored request
                        // before the peer is promoted to friend.
                        dbProxy.deleteNewInviteMsg("r" + userId, Cache.loginId);
                        dealAddUserResult(userId, 200, 1);
                    }
                } else if ("deny".equals(type))
                { // 拒绝添加好友
                    if (Utils.getUserPref().getBoolean("setting_need_verify", false))
                    {
                        tips = context.getString(R.string.deny_add_friend_callback);
                    }
                    if (pNotify.iResult == 200 || pNotify.iResult == 202)
                    {
                        // A successful deny only removes the stored request; no user record is
                        // created or deleted.
                        dbProxy.deleteNewInviteMsg("r" + userId, Cache.loginId);
                    }
                } else if ("remote".equals(type))
                { // 请求远程控制
                    tips = context.getString(R.string.remote_friend_callback);
                } else if ("agreeRmt".equals(type))
                { // 同意远程控制
                    tips = context.getString(R.string.agree_remote_friend_callback);
                } else if ("denyRmt".equals(type))
                { // 拒绝远程控制
                    tips = context.getString(R.string.deny_remote_friend_callback);
                } else if ("reply".equals(type))
                { // 添加请求回复
                    tips = context.getString(R.string.add_reply_callback);
                    if (pNotify.iResult == 200 || pNotify.iResult == 202)
                    {
                        // When no matching undealt invite is found the method returns here, so
                        // neither the invite message nor the reply tip toast is produced.
                        NewInvite invite = cache.getNewInviteTable().findUnDeal(userId, "-1");
                        if (invite == null)
                        {
                            return;
                        }
                        NewInviteMsg inviteMsg = new NewInviteMsg();
                        // The reply is stored under the numeric id of the found invite and with
                        // the login as sender, and readStatus 2 marks it as already read.
                        inviteMsg.setInviteId(String.valueOf(invite.getId()));
                        inviteMsg.setOwnerId(Cache.loginId);
                        inviteMsg.setSenderId(Cache.loginId);
                        inviteMsg.setSendTime(Utils.getCurServerTime());
                        inviteMsg.setContent(json.getString("verify_info"));
                        inviteMsg.setInviteType(1);
                        inviteMsg.setReadStatus(2);
                        dbProxy.insertNewInviteMsg(inviteMsg.getContentValues());

                        Message msg = Message.obtain();
                        msg.what = 20;
                        Utils.sendAllMessage(msg);
                    }
                }

                // Every successful add kind, including "add_1", "add_3" and "add_4", records the
                // peer as a pending user and stores the outgoing verify text as an invite message
                // keyed by the peer's id.
                if (type.contains("add") && (pNotify.iResult == 200 || pNotify.iResult == 202))
                {
                    dealSendAddUserSuccess(userId, json, type);
                    NewInviteMsg inviteMsg = new NewInviteMsg();
                    inviteMsg.setInviteId(userId);
                    inviteMsg.setOwnerId(Cache.loginId);
                    inviteMsg.setSenderId(Cache.loginId);
                    inviteMsg.setSendTime(Utils.getCurServerTime());
                    inviteMsg.setContent(json.getString("verify_info"));
                    inviteMsg.setInviteType(1);
                    inviteMsg.setReadStatus(2);
                    dbProxy.insertNewInviteMsg(inviteMsg.getContentValues());

                    Message msg = Message.obtain();
                    msg.what = 20;
                    Utils.sendAllMessage(msg);
                }

                if (tips != null)
                {
                    // For example an "agree" with setting_need_verify on and result 408 shows the
                    // agree tip followed by the timeout text.
                    if (pNotify.iResult == 200 || pNotify.iResult == 202)
                    {
                        Utils.showToast(tips + context.getString(R.string.success));
                    } else if (pNotify.iResult == 408)
                    {
                        Utils.showToast(tips + context.getString(R.string.time_out));
                    } else
                    {
                        Utils.showToast(tips + context.getString(R.string.failed));
                    }
                }
            }
        } catch (Exception e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Creates or refreshes the pending-friend record for userId: owner becomes the login id,
     * userType -1 and the refresh time now, and the object is stored in the temporary map before a
     * detail-info request is sent. The name defaults to the id and comes from user_name only for
     * "AddReply"; a missing user_name logs and returns before any change.
     */
    private void dealSendAddUserSuccess(String userId, JSONObject json, String type)
    {
        String userName = userId;
        try
        {
            if ("AddReply".equals(type))
            {
                userName = json.getString("user_name");
            }
        } catch (JSONException e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
            return;
        }

        // The row stored under owner "-1" holds a stranger profile; dealOneUserInfo and the search
        // paths use that owner for records not bound to the login.
        UserInfo tmp = dbProxy.getUserInfo(userId, "-1");
        UserInfo en = cache.getUserInfoTable().getTempHashMap().get(userId);
        if (en != null)
        {
            // When both a pending entry and a "-1" row exist, the "-1" profile is reused with the
            // pending note name and a blank terminal, and it replaces the pending object; the row
            // is then updated under the login owner rather than inserted.
            if (tmp != null)
            {
                tmp.setNoteName(en.getNoteName());
                tmp.setTerminal("");
                en = tmp;
            }

            en.setOwnerId(Cache.loginId);
            en.setUserType(-1);
            en.setLastRefreshTime(Utils.getCurServerTime());
            dbProxy.updateUserInfo(userId, en.getOwnerId(), en.getContentValues());
        } else
        {
            // Without a pending entry the "-1" profile is used when present, otherwise a bare
            // record with just id and name, and it is inserted as a new row.
            en = tmp;
            if (en == null)
            {
                en = new UserInfo();
                en.setUserId(userId);
                en.setUserName(userName);
            }
            en.setOwnerId(Cache.loginId);
            en.setUserType(-1);
            en.setLastRefreshTime(Utils.getCurServerTime());
            dbProxy.insertUserInfo(en.getContentValues());
        }

        // An "add_3" add also puts the user into the faster group table.
        if ("add_3".equals(type))
        {
            UserFasterGroup faster = new UserFasterGroup();
            faster.setUserId(userId);
            faster.setOwnerId(Cache.loginId);
            dbProxy.insertUserFasterGroup(faster.getContentValues());
        }

        cache.getUserInfoTable().getTempHashMap().put(userId, en);
        // Uses the etag of whichever record was chosen, so the detail request can skip data the
        // client already has.
        ImUiInterface.getUserDetailInfo(userId, en.getEtag());
    }

    /**
     * Stores a batch of offline one-to-one messages; the sender is taken from the first entry and
     * applied to every entry, and the batch is ignored when that sender is not a cached friend.
     * Inserts run in one transaction with the sender's refresh time; only when all return zero are
     * the messages queued, notified and broadcast as one list.
     */
    @Override
    public void dealUserOfflineMsg(int iListNum, List<FireIMSGotMsgList> pList)
    {
        UcsLog.d(TAG, "dealUserOfflineMsg: iListNum = " + iListNum);
        if (iListNum > 0)
        {
            String userId = Utils.getIdFromUri(pList.get(0).cSender);
            UserInfo user = cache.getUserInfoTable().get(userId);
            if (user != null)
            {
                boolean isNotify = true;
                int notifySet = user.getIsMsgNotify();
                NotifyInfo notify = new NotifyInfo();
                notify.setUri(userId);

                ComponentName component = Utils.getTopComponentName();
                // When the top activity is the dialogue screen for this sender the messages are
                // stored as read and no notification is raised.
                if (userId.equals(Cache.DialoguingUri)
                        && component.getClassName().equals(DialogueActivity.class.getName()))
                {
                    isNotify = false;
                }

                MsgRecord en;
                List<MsgRecord> list = new ArrayList<MsgRecord>();
                int ret = 0;
                
                dbProxy.beginTransaction();
                for (int i = 0; i < pList.size(); i++)
                {
                    // Messages whose id is already stored are skipped, so a repeated batch only
                    // adds what is missing.
                    if (!dbProxy.isMsgExist(pList.get(i).cMsgID, Cache.loginId))
                    {
                        en = messagePacking(pList.get(i).cMsgID, pList.get(i).pBody, userId, pList.get(i).cSendedTime);
                        // readStatus 1 marks unread messages for the notify case and 2 marks them
                        // read when the dialogue is open.
                        en.setReadStatus(isNotify ? 1 : 2);
                        ret = ret + dbProxy.insertMsgRecord(en.getContentValues());
                        // Media messages also maintain a FileInfo row: an existing row gets its
                        // path and thumbnail filled only if it had no path and the new one has
                        // one, and its share count is bumped; a new file is inserted. The
                        // share-count update's return code is not added to ret.
                        if (en.getMsgType() != 0)
                        {
                            FileInfo fileInfo = dbProxy.getFileInfo(en.getFileId());
                            if (fileInfo != null)
                            {
                                if (TextUtils.isEmpty(fileInfo.getFilePath()) && !TextUtils.isEmpty(en.getFileInfo().getFilePath()))
                                {
                                    fileInfo.setFilePath(en.getFileInfo().getFilePath());
                                    fileInfo.setThumbnail(en.getFileInfo().getThumbnail());
                                    ret = ret + dbProxy.updateFileInfo(en.getFileId(), fileInfo.getContentValues());
                                }
                                dbProxy.updataFileInfoShareCount(en.getFileId(), 1);
                            } else
                            {
                                ret = ret + dbProxy.insertFileInfo(en.getFileInfo().getContentValues());
                            }
                        }
                        list.add(en);
                    }
                }
                user.setLastRefreshTime(Utils.getCurServerTime());
                ret = ret + dbProxy.updateUserInfo(user.getUserId(), user.getOwnerId(), user.getContentValues());
                if (ret == 0) {
                    dbProxy.setTransactionSuccessful();
                }
                dbProxy.endTransaction();
                
                // Any nonzero database result stops here, so nothing is queued, notified or
                // broadcast for the batch.
                if (ret != 0) return;

                // A locked screen forces the notify path even when the dialogue is open, so the
                // queue and notification still happen.
                if (isNotify || Utils.isScreenLocked())
                {
                    for (int i = 0; i < list.size(); i++)
                    {
                        cache.getScheduleTable().add(list.get(i));
                    }

                    // Notifications need the friend's notify setting to be 1 and at least one new
                    // message. While this app is in front and unlocked only showNotification(null)
                    // is called; otherwise a NotifyInfo with the count and newest message is added
                    // to the notify table first.
                    if (notifySet == 1 && list.size() > 0)
                    {
                        if (component.getPackageName().equals(UCSApplication.getInstance().getPackageName())
                                && !Utils.isScreenLocked())
                        {
                            showNotification(null);
                        } else
                        {
                            // The last stored message supplies the preview text and the count is
                            // the number newly stored; for example 3 new messages give a count of
                            // 3 and the third one's text.
                            en = list.get(list.size() - 1);
                            notify.setCount(list.size());
                            notify.setSenderName(user.getShowName());
                            notify.setLastContent(NotifyInfo.formatContent(en));
                            notify.setLastNotifyTime(System.currentTimeMillis());
                            cache.getNotifyTable().add(notify);

                            showNotification(notify);
                        }
                    }
                }

                // The list can be empty when every message was a duplicate, but the broadcast
                // still goes out with the sender id under "uri".
                Message msg = Message.obtain();
                msg.what = 43;
                msg.obj = list;
                msg.getData().putString("uri", userId);
                Utils.sendAllMessage(msg);
            }
        }
    }

    /**
     * Accepts a JSON reply with ReturnCode and an array msgs of per-group entries and hands each
     * entry to the overload; only the string "200" is accepted. optJSONObject gives null for a
     * non-object entry, and the overload's catch then logs that entry's failure without stopping
     * the loop.
     */
    @Override
    public void dealGroupOfflineMsg(String result)
    {
        try
        {
            JSONObject json = new JSONObject(result);
            String returnCode = json.getString("ReturnCode");
            UcsLog.d(TAG, "dealGroupOfflineMsg, " + returnCode);
            if (returnCode.equals("200"))
            {
                JSONArray array = json.getJSONArray("msgs");
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject msg = array.optJSONObject(i);
                    dealGroupOfflineMsg(msg);
                }
            }
        } catch (JSONException e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Stores one group's offline messages: cnt is the server unread count and msg holds the
     * messages actually delivered, each with a Base64 body. Only cached groups with cnt above zero
     * and a non-empty msg array are processed; inserts run in one transaction, and only when it
     * reports zero errors are notify, unread bookkeeping and the broadcast done.
     */
    private void dealGroupOfflineMsg(JSONObject json)
    {
        try
        {
            String groupId = json.getString("group_uri");
            // cnt is a string in the JSON and must parse as an int; a non-numeric value throws and
            // the entry is only logged.
            int iUnReadNum = Integer.parseInt(json.getString("cnt"));
            JSONArray msgs = json.getJSONArray("msg");

            UcsLog.d(TAG, "dealGroupOfflineMsg: groupId = " + groupId + ", iUnReadNum = " + iUnReadNum + ", iMsgNum"
                    + msgs.length());

            if (iUnReadNum > 0 && msgs.length() > 0)
            {
                GroupInfo group = cache.getGroupInfoTable().get(groupId);
                if (group != null)
                {
                    MsgRecord en;
                    boolean isNotify = true;
                    int notifySet = group.getIsNotify();
                    NotifyInfo notify = new NotifyInfo();
                    notify.setUri(groupId);

                    ComponentName component = Utils.getTopComponentName();
                    if (groupId.equals(Cache.DialoguingUri)
                            && component.getClassName().equals(DialogueActivity.class.getName()))
                    {
                        isNotify = false;
                    }

                    List<MsgRecord> list = new ArrayList<MsgRecord>();

                    int ret = 0;
                    dbProxy.beginTransaction();
                    for (int i = 0; i < msgs.length(); i++)
                    {
                        JSONObject msg = msgs.getJSONObject(i);
                        String msgId = msg.getString("localMsgID");
                        if (!dbProxy.isMsgExist(msgId, Cache.loginId))
                        {
                            String senderId = msg.getString("sender");
                            // The body is Base64-decoded and turned into a String with the
                            // platform default charset before parsing.
                            String content = new String(Base64.decode(msg.getString("body"), Base64.DEFAULT));

                            en = messagePacking(msgId, content, senderId, msg.getString("sendedTime"));
                            en.setGroupId(groupId);
                            en.setReadStatus(isNotify ? 1 : 2);
                            ret = ret + dbProxy.insertMsgRecord(en.getContentValues());
                            if (en.getMsgType() != 0)
                            {
                                FileInfo fileInfo = dbProxy.getFileInfo(en.getFileId());
                                if (fileInfo != null)
                                {
                                    if (TextUtils.isEmpty(fileInfo.getFilePath()) && !TextUtils.isEmpty(en.getFileInfo().getFilePath()))
                                    {
                                        fileInfo.setFilePath(en.getFileInfo().getFilePath());
                                        fileInfo.setThumbnail(en.getFileInfo().getThumbnail());
                                        ret = ret + dbProxy.updateFileInfo(en.getFileId(), fileInfo.getContentValues());
                                    }
                                    dbProxy.updataFileInfoShareCount(en.getFileId(), 1);
                                } else
                                {
                                    ret = ret + dbProxy.insertFileInfo(en.getFileInfo().getContentValues());
                                }
                            }
                            list.add(en);
                        }
                    }
                    if (ret == 0) {
                        dbProxy.setTransactionSuccessful();
                    }
                    dbProxy.endTransaction();

                    if (ret != 0) return;

                    if (list.size() > 0)
                    {
                        // When fewer than 20 new messages were stored the latest history page
                        // (starting from "0") is also requested; dealGroupHistoryMsg handles the
                        // reply.
                        if (list.size() < 20)
                        {
                            ImUiInterface.getPublicGroupHistoryMsg(groupId, String.valueOf(0));
                        }

                        group.setLastRefreshTime(Utils.getCurServerTime());
                        if (isNotify || Utils.isScreenLocked())
                        {
                            // The gap between cnt and the delivered count is added to
                            // unloadOfflineMsg; for example cnt 35 with 10 delivered adds 25.
                            group.setUnloadOfflineMsg(group.getUnloadOfflineMsg() + iUnReadNum - msgs.length());

                            for (int i = 0; i < list.size(); i++)
                            {
                                cache.getScheduleTable().add(list.get(i));
                            }

                            if (notifySet == 1)
                            {
                                if (component.getPackageName().equals(UCSApplication.getInstance().getPackageName())
                                        && !Utils.isScreenLocked())
                                {
                                    showNotification(null);
                                } else
                                {
                                    en = list.get(list.size() - 1);
                                    // The count shown combines the newly stored messages and the
                                    // undelivered rest; with 8 of 10 delivered messages new and
                                    // cnt 35, the count is 8 + 25 = 33.
                                    notify.setCount(list.size() + iUnReadNum - msgs.length());
                                    GroupMember member = dbProxy.getGroupMember(groupId, en.getSenderId());
                                    // The sender's group card is shown when a member row exists,
                                    // otherwise the raw sender id.
                                    notify.setSenderName(member == null ? en.getSenderId() : member.getUserCard());
                                    notify.setLastContent(NotifyInfo.formatContent(en));
                                    notify.setLastNotifyTime(System.currentTimeMillis());
                                    cache.getNotifyTable().add(notify);
                                    showNotification(notify);
                                }
                            }
                        }

                        // The group row is saved whenever at least one message was new, carrying
                        // the refresh time and any unread change.
                        dbProxy.updateGroupInfo(group.getGroupId(), group.getOwnerId(), group.getContentValues());

                        Message msg = Message.obtain();
                        msg.what = 45;
                        msg.obj = list;
                        msg.getData().putString("uri", groupId);
                        Utils.sendAllMessage(msg);
                    }
                }
            }
        } catch (Exception e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Stores a page of group history. The broadcast goes out only for cached groups, carrying the
     * group id and request localMsgID; arg1 is 1 with a list in obj on 200 or 202 and 0 otherwise.
     * The array is walked from its last entry to its first, so the list comes out in reverse array
     * order.
     */
    @Override
    public void dealGroupHistoryMsg(int iReturnCode, int iHistMsgNum, String localMsgID, String pGroupURI,
            FireGroupHistoryMsgPara[] histMsgPara)
    {
        UcsLog.d(TAG, "dealGroupHistoryMsg: pGroupURI = " + pGroupURI + ", iReturnCode = " + iReturnCode
                + ", localMsgID = " + localMsgID + ", iHistMsgNum = " + iHistMsgNum);

        String groupId = Utils.getIdFromUri(pGroupURI);
        GroupInfo group = cache.getGroupInfoTable().get(groupId);
        if (group != null)
        {
            String senderId;
            MsgRecord en;

            Message msg = Message.obtain();
            msg.what = 46;
            msg.arg1 = 0;
            msg.getData().putString("uri", groupId);
            msg.getData().putString("msgId", localMsgID);

            if (iReturnCode == 200 || iReturnCode == 202)
            {
                List<MsgRecord> list = new ArrayList<MsgRecord>();
                msg.arg1 = 1;
                msg.obj = list;
                if (iHistMsgNum > 0)
                {
                    int ret = 0;
                    dbProxy.beginTransaction();
                    // The loop is bounded by the array length; iHistMsgNum only decides whether to
                    // enter it.
                    for (int i = histMsgPara.length - 1; i >= 0; i--)
                    {
                        if (!dbProxy.isMsgExist(histMsgPara[i].cLocalMsgID, Cache.loginId))
                        {
                            senderId = Utils.getIdFromUri(histMsgPara[i].cSender);
                            en = messagePacking(histMsgPara[i].cLocalMsgID, histMsgPara[i].pMsg, senderId,
                                    histMsgPara[i].cTime);
                            en.setGroupId(groupId);
                            // History is stored as already read, so it never adds to the unread
                            // queue or triggers a notification.
                            en.setReadStatus(2);
                            ret = ret + dbProxy.insertMsgRecord(en.getContentValues());

                            if (en.getMsgType() != 0)
                            { // 保存多媒体消息
                                FileInfo fileInfo = dbProxy.getFileInfo(en.getFileId());
                                if (fileInfo != null)
                                {
                                    if (TextUtils.isEmpty(fileInfo.getFilePath()) && !TextUtils.isEmpty(en.getFileInfo().getFilePath()))
                                    {
                                        fileInfo.setFilePath(en.getFileInfo().getFilePath());
                                        fileInfo.setThumbnail(en.getFileInfo().getThumbnail());
                                        ret = ret + dbProxy.updateFileInfo(en.getFileId(), fileInfo.getContentValues());
                                    }
                                    dbProxy.updataFileInfoShareCount(en.getFileId(), 1);
                                } else
                                {
                                    ret = ret + dbProxy.insertFileInfo(en.getFileInfo().getContentValues());
                                }
                            }
                            list.add(en);
                        } else
                        {
                            // Messages already stored are loaded from the database so the list
                            // still covers the whole page.
                            list.add(dbProxy.getMsgRecordByMsgId(histMsgPara[i].cLocalMsgID, Cache.loginId));
                        }
                    }
                    if (ret == 0) {
                        dbProxy.setTransactionSuccessful();
                    }
                    dbProxy.endTransaction();
                }
            }
            Utils.sendAllMessage(msg);
        }
    }

    /**
     * Stores one live message and routes it by chat room: if the room id is a cached group the
     * message is a group message (broadcast what 44 with the group id), otherwise it is a
     * one-to-one message from a cached friend (what 41 with the sender id). Messages from a sender
     * that is neither in a cached group nor a friend are dropped before storing.
     */
    @Override
    public void dealMessageArrived(String pChatRoomURI, String pSenderURI, String pMessage, String pTime,
            String cMsgID)
    {
        Message msg = Message.obtain();
        String groupId = Utils.getIdFromUri(pChatRoomURI);
        String senderId = Utils.getIdFromUri(pSenderURI);

        MsgRecord en = messagePacking(cMsgID, pMessage, senderId, pTime);

        boolean isNotify = true;
        int notifySet;
        String name;
        NotifyInfo notify = new NotifyInfo();
        ComponentName component = Utils.getTopComponentName();

        // contains and get are both checked, so a key present with a null value also returns
        // early.
        if (cache.getGroupInfoTable().contains(groupId))
        {
            GroupInfo group = cache.getGroupInfoTable().get(groupId);
            if (group == null)
            {
                return;
            }

            notifySet = group.getIsNotify();
            en.setGroupId(group.getGroupId());
            notify.setUri(group.getGroupId());

            // The notification name is the sender's group card, or the raw id when no member row
            // exists.
            GroupMember member = dbProxy.getGroupMember(groupId, senderId);
            if (member == null)
            {
                name = senderId;
            } else
            {
                name = member.getUserCard();
            }

            msg.what = 44;
            msg.obj = group.getGroupId();
            // Open dialogue for this group means the message is stored as read and not notified.
            if (groupId.equals(Cache.DialoguingUri)
                    && component.getClassName().equals(DialogueActivity.class.getName()))
            {
                en.setReadStatus(2);
                isNotify = false;
            }

            group.setLastRefreshTime(Utils.getCurServerTime());
            dbProxy.updateGroupInfo(group.getGroupId(), group.getOwnerId(), group.getContentValues());
        } else
        {
            UserInfo user = cache.getUserInfoTable().get(senderId);
            if (user == null)
            {
                return;
            }
            notifySet = user.getIsMsgNotify();

            notify.setUri(user.getUserId());
            name = user.getShowName();

            msg.what = 41;
            msg.obj = senderId;
            if (senderId.equals(Cache.DialoguingUri)
                    && component.getClassName().equals(DialogueActivity.class.getName()))
            {
                en.setReadStatus(2);
                isNotify = false;
            }

            user.setLastRefreshTime(Utils.getCurServerTime());
            dbProxy.updateUserInfo(user.getUserId(), user.getOwnerId(), user.getContentValues());
        }

        // Unlike the offline batches, these writes are not wrapped in a transaction and their
        // return codes are ignored.
        dbProxy.insertMsgRecord(en.getContentValues());

        if (en.getMsgType() != 0)
        {
            FileInfo fileInfo = dbProxy.getFileInfo(en.getFileId());
            if (fileInfo != null)
            {
                if (TextUtils.isEmpty(fileInfo.getFilePath()) && !TextUtils.isEmpty(en.getFileInfo().getFilePath()))
                {
                    fileInfo.setFilePath(en.getFileInfo().getFilePath());
                    fileInfo.setThumbnail(en.getFileInfo().getThumbnail());
                    dbProxy.updateFileInfo(en.getFileId(), fileInfo.getContentValues());
                }
                dbProxy.updataFileInfoShareCount(en.getFileId(), 1);
            } else
            {
                dbProxy.insertFileInfo(en.getFileInfo().getContentValues());
            }
        }

        // Same rule as the offline paths: notify when the dialogue is not on top or the screen is
        // locked; the alert itself needs the notify setting to be 1, and a single message gives a
        // count of 1.
        if (isNotify || Utils.isScreenLocked())
        {
            cache.getScheduleTable().add(en);

            if (notifySet == 1)
            {
                if (component.getPackageName().equals(UCSApplication.getInstance().getPackageName())
                        && !Utils.isScreenLocked())
                {
                    showNotification(null);
                } else
                {
                    notify.setCount(1);
                    notify.setSenderName(name);
                    notify.setLastContent(NotifyInfo.formatContent(en));
                    notify.setLastNotifyTime(System.currentTimeMillis());
                    cache.getNotifyTable().add(notify);

                    showNotification(notify);
                }
            }
        }

        // setData replaces the message's bundle, so the stored message id is the only extra the
        // listeners receive.
        Bundle bundle = new Bundle();
        bundle.putString("messageId", en.getMsgId());
        msg.setData(bundle);
        Utils.sendAllMessage(msg);
    }

    /**
     * Builds an unsaved MsgRecord from a raw payload: a missing id gets a new primary key, a
     * missing time gets the current server time, and sendType is 1 when the sender is the login
     * user and 2 otherwise. readStatus starts at 1 and callers override it.
     */
    private MsgRecord messagePacking(String cMsgID, String pMessage, String senderId, String pTime)
    {
        String s = TextUtils.isEmpty(cMsgID) ? Utils.getPrimaryKey() : cMsgID;
        MsgRecord message = new MsgRecord();
        parserJsonToMessage(pMessage, message);
        // A non-empty time is parsed by the Date(String) constructor, which throws
        // IllegalArgumentException when it cannot parse the text.
        message.setSendTime(TextUtils.isEmpty(pTime) ? Utils.getCurServerTime() : new Date(pTime).getTime());
        message.setSendType(senderId.equals(Cache.loginId) ? 1 : 2);
        message.setUserId(Cache.loginId);
        message.setSenderId(senderId);
        message.setMsgId(s);
        message.setReadStatus(1);

        return message;
    }

    /**
     * Fills the type, content and file info of a MsgRecord from the payload. A JSON object with
     * "content" is text; without it the object describes media, where "mp4" means video (type 3),
     * "amr" audio (type 2) and any other file_type a picture (type 1). A payload that is not valid
     * JSON, or media JSON missing a required key, falls into the catch and is stored as text.
     */
    private void parserJsonToMessage(String pContent, MsgRecord message)
    {
        if (TextUtils.isEmpty(pContent))
        {
            message.setMsgType(0);
            message.setContent("");
        } else
        {
            String content = "";
            String pMessage;
            int pidx;

            try
            {
                JSONObject json = new JSONObject(pContent);
                if (json.has("content"))
                { // 文本消息
                    pMessage = json.getString("content");
                    // Text after the first "</property>" is kept; for example
                    // "<property>x</property>hello" gives "hello". If that tag is absent but
                    // "</manualscript>" is present the content stays empty, and with neither tag
                    // the whole string is used.
                    pidx = pMessage.indexOf("</property>");
                    if (pidx == -1)
                    {
                        int midx = pMessage.indexOf("</manualscript>");
                        if (midx == -1)
                        {
                            content = pMessage;
                        }
                    } else
                    {
                        content = pMessage.substring(pidx + "</property>".length());
                    }

                    message.setMsgType(0);
                    message.setContent(content);
                } else
                { // 多媒体消息
                    FileInfo fileInfo = new FileInfo();
                    String fileType = json.getString("file_type");
                    if ("mp4".equals(fileType))
                    { // 视频
                        message.setMsgType(3);
                        message.setContent("");
                        fileInfo.setFileType("mp4");
                        fileInfo.setThumbnail(json.getString("thumbnail"));
                        fileInfo.setDuration(json.getInt("duration"));
                    } else if ("amr".equals(fileType))
                    { // 音频
                        message.setMsgType(2);
                        message.setContent("");
                        fileInfo.setFileType("amr");
                        fileInfo.setDuration(json.getInt("duration"));
                    } else
                    { // 图片
                        message.setMsgType(1);
                        message.setContent("");
                        fileInfo.setFileType(json.getString("file_type"));
                        fileInfo.setThumbnail(json.getString("thumbnail"));
                    }
                    // New media starts with a share count of 1; file_id and file_size are
                    // required, file_url is optional and becomes the file path.
                    fileInfo.setShareCount(1);
                    fileInfo.setFileId(json.getString("file_id"));
                    fileInfo.setFileSize(json.getInt("file_size"));
                    if (json.has("file_url"))
                    {
                        fileInfo.setFilePath(json.getString("file_url"));
                    }

                    message.setFileId(fileInfo.getFileId());
                    message.setFileInfo(fileInfo);
                }
            } catch (JSONException e)
            {
                // The same tag rules are applied to the raw payload, so a media object that failed
                // mid-parse keeps the whole JSON text as its content.
                UcsLog.e(TAG, e.getMessage());
                pMessage = pContent;
                pidx = pMessage.indexOf("</property>");
                if (pidx == -1)
                {
                    int midx = pMessage.indexOf("</manualscript>");
                    if (midx == -1)
                    {
                        content = pMessage;
                    }
                } else
                {
                    content = pMessage.substring(pidx + "</property>".length());
                }

                message.setMsgType(0);
                message.setContent(content);
            }
        }
    }

    /**
     * Presence updates are taken only from the login's own resource list and only for cached
     * friends; status and terminal change in memory, not in the database, and the broadcast
     * carries the user id.
     */
    @Override
    public void notifyUserStatusChanged(FireIMSPsEventPara userPara)
    {
        if (userPara.cSipFromURI.equals(Cache.rlsUri))
        {
            String userId = Utils.getIdFromUri(userPara.cURI);

            UserInfo user = cache.getUserInfoTable().get(userId);
            if (user != null)
            {
                user.setOnlineStatus(userPara.cNote);
                user.setTerminal(userPara.CTerminalType);

                Message msg = Message.obtain();
                msg.what = 15;
                msg.obj = userId;
                Utils.sendAllMessage(msg);
            }
        }
    }

    /**
     * Same filter as notifyUserStatusChanged; only the online status changes, and the phone and
     * timestamp are ignored.
     */
    @Override
    public void notifyUserPresence(String pSipFromURI, String pListURI, String pStatus, String pPhone, int iTimestamp)
    {
        if (pSipFromURI.equals(Cache.rlsUri))
        {
            String userId = Utils.getIdFromUri(pListURI);
            UserInfo user = cache.getUserInfoTable().get(userId);
            if (user != null)
            {
                user.setOnlineStatus(pStatus);

                Message msg = Message.obtain();
                msg.what = 15;
                msg.obj = userId;
                Utils.sendAllMessage(msg);
            }
        }
    }

    /**
     * Saves a searched public group under owner "-1", replacing any earlier copy by deleting
     * before inserting, then broadcasts its id.
     */
    @Override
    public void dealGotOnePublicGroupSimpleInfo(String pGroupName, String pGroupURI, FireIMSSearchGroupInfo pPara)
    {
        String groupId = Utils.getIdFromUri(pGroupURI);
        GroupInfo group = new GroupInfo();
        group.setGroupId(groupId);
        group.setOwnerId("-1");
        group.setGroupName(pGroupName);
        group.setCreatorId(Utils.getIdFromUri(pPara.cCreator));
        group.setSignature(pPara.cSubject);
        group.setTopic(pPara.cTopic);
        group.setIdentifier(pPara.cIdentifier);

        dbProxy.deleteGroupInfo(groupId, "-1");
        dbProxy.insertGroupInfo(group.getContentValues());

        Message msg = Message.obtain();
        msg.what = 63;
        msg.obj = groupId;
        Utils.sendAllMessage(msg);
    }

    /**
     * Applies full details of a joined group: attributes are updated in place, and when iListNum
     * is non-zero the member table for the group is replaced in one transaction. Groups not in the
     * cache are ignored, and no broadcast goes out for them.
     */
    @Override
    public void dealOnePublicGroup(String etag, String pGroupName, String pGroupURI, int iMyRole,
            FireAttributeTypePara Attribute, int iListNum, EntryTypeArray[] List)
    {
        String groupId = Utils.getIdFromUri(pGroupURI);
        GroupInfo group = cache.getGroupInfoTable().get(groupId);
        if (group != null)
        {
            group.setGroupName(pGroupName);
            group.setRole(iMyRole);
            group.setCreatorId(Utils.getIdFromUri(Attribute.cCreator));
            group.setNeedVerify(Attribute.iNeedPermit);
            group.setSignature(Attribute.cSubject);
            group.setTopic(Attribute.cTopic);
            group.setEtagClient(etag);

            dbProxy.updateGroupInfo(groupId, group.getOwnerId(), group.getContentValues());
            if (iListNum != 0)
            {
                UcsLog.d(TAG, "dealOnePublicGroup groupMember pGroupName=" + pGroupName + " List.size="
                        + List.length);
                dbProxy.beginTransaction();
                // The delete's return code seeds ret, so a failed delete also keeps the inserts
                // from being marked successful.
                int ret = dbProxy.deleteGroupMember(groupId);
                GroupMember tempMember;
                // The loop runs to iListNum, so List must have at least that many entries.
                for (int i = 0; i < iListNum; i++)
                {
                    tempMember = new GroupMember();
                    tempMember.setGroupId(groupId);
                    tempMember.setUserCard(List[i].cDisplayName);
                    tempMember.setUserId(Utils.getIdFromUri(List[i].cURI));
                    tempMember.setUserRole(List[i].cMemberType);
                    ret = ret + dbProxy.insertGroupMember(tempMember.getContentValues());
                }
                if (ret == 0) {
                    dbProxy.setTransactionSuccessful();
                }
                dbProxy.endTransaction();
            }

            Message msg = Message.obtain();
            msg.what = 63;
            msg.obj = groupId;
            Utils.sendAllMessage(msg);
        }
    }

    /**
     * Applies a detailed profile reply. Any result other than 200 or 202 only ends the loader.
     * Otherwise the user is taken from the friend cache, then from the "-1" stranger row, or
     * created as a new "-1" row; fields are overwritten and saved, and a pending entry for the
     * same id is replaced. arg1 is 2 when the display name was unchanged and 1 when it changed.
     */
    @Override
    public void dealOneUserInfo(String pUri, FireIMSGotUserInfoPara pNotify, int iReturnCode)
    {
        String userId = Utils.getIdFromUri(pUri);
        if (iReturnCode != 200 && iReturnCode != 202)
        {
            StrangerDetailLoader.getInstance().endLoad(userId);
        } else
        {
            Message msg = Message.obtain();

            UserInfo user = cache.getUserInfoTable().get(userId);
            if (user == null)
            {
                user = dbProxy.getUserInfo(userId, "-1");
                if (user == null)
                {
                    user = new UserInfo();
                    user.setUserId(userId);
                    user.setOwnerId("-1");
                    dbProxy.insertUserInfo(user.getContentValues());
                }
            }

            // The ".undl" suffix is removed before comparing, so stored "ab.undl" and server "ab"
            // count as unchanged. Indices that are substrings of "012345678" are stored as is; any
            // other new index gets the suffix and starts a portrait download.
            if (TextUtils.isEmpty(user.getPhotoIndex())
                    || !pNotify.cPhotoIndex.equals(user.getPhotoIndex().replace(".undl", "")))
            {
                if ("012345678".contains(pNotify.cPhotoIndex))
                {
                    user.setPhotoIndex(pNotify.cPhotoIndex);
                } else
                {
                    user.setPhotoIndex(pNotify.cPhotoIndex + ".undl");
                    PortraitLoader.getInstance().load(userId, user.getPhotoIndex());
                }
            }

            // Computed before setUserName below overwrites the stored name.
            msg.arg1 = pNotify.cName.equals(user.getUserName()) ? 2 : 1;

            user.setUserName(pNotify.cName);
            // Field mapping from the reply: cUcNum becomes the real name, cOtherAddr the signature
            // and cOfficeAddr the terminal.
            user.setRealName(pNotify.cUcNum);
            user.setSignature(pNotify.cOtherAddr);
            user.setGender(UserInfo.Gender.creator(pNotify.cSex).getValue());
            user.setBirthday(pNotify.cBirthday);
            user.setCity(pNotify.cCity);
            user.setMobile(pNotify.cMobileTel);
            user.setEmail(pNotify.cEmailAddr);
            user.setTerminal(pNotify.cOfficeAddr);
            user.setEtag(pNotify.cEtag);

            // Saved under the record's current owner, which is the login id for a cached friend or
            // "-1" for a stranger.
            dbProxy.updateUserInfo(user.getUserId(), user.getOwnerId(), user.getContentValues());

            UserInfo tmp = cache.getUserInfoTable().getTempHashMap().get(userId);
            if (tmp != null)
            {
                user.setOwnerId(Cache.loginId);
                user.setUserType(-1);
                user.setNoteName(tmp.getNoteName());
                user.setLastRefreshTime(tmp.getLastRefreshTime());
                user.setTerminal("");

                cache.getUserInfoTable().getTempHashMap().put(userId, user);
                dbProxy.updateUserInfo(userId, user.getOwnerId(), user.getContentValues());
            }

            StrangerDetailLoader.getInstance().endLoad(userId);
            msg.what = 16;
            msg.obj = userId;
            Utils.sendAllMessage(msg);
        }

    }

    /**
     * Confirms or rolls back an edit of the login user's profile. Cache.currentUser holds the
     * edited values and Cache.para the last confirmed ones; strJson lists the keys that were sent.
     * On failure each listed field is copied back from para and arg1 keeps the result code; on
     * success each is copied into para, arg1 becomes 1 and obj is the concatenated key names, such
     * as "namecity" for name and city.
     */
    @Override
    public void dealSetUserInfoResult(int iResultCode, String strJson)
    {
        UcsLog.d(TAG, "dealSetUserInfoResult, " + iResultCode);
        // Nothing is broadcast when there is no login user.
        if (Cache.currentUser == null)
            return;

        Message msg = Message.obtain();
        msg.what = 23;
        msg.arg1 = iResultCode;
        StringBuffer sb = new StringBuffer();

        try
        {
            JSONObject json = new JSONObject(strJson);
            if (iResultCode != 200 && iResultCode != 202)
            {
                if (json.has("signature"))
                {
                    Cache.currentUser.setSignature(Cache.para.getSignature());
                }
                if (json.has("name"))
                {
                    Cache.currentUser.setUserName(Cache.para.getUserName());
                }
                if (json.has("username"))
                {
                    Cache.currentUser.setRealName(Cache.para.getRealName());
                }
                if (json.has("sex"))
                {
                    Cache.currentUser.setGender(Cache.para.getGender());
                }
                if (json.has("birthday"))
                {
                    Cache.currentUser.setBirthday(Cache.para.getBirthday());
                }
                if (json.has("city"))
                {
                    Cache.currentUser.setCity(Cache.para.getCity());
                }
                if (json.has("mobile-tel"))
                {
                    Cache.currentUser.setMobile(Cache.para.getMobile());
                }
                // The add-friend verification flag travels in the isMsgNotify field; on failure
                // the previous value is restored to both the preference and the user object.
                if (json.has("addfriendverify"))
                {
                    SharedPreferences.Editor sp = Utils.getUserPref().edit();
                    sp.putBoolean("setting_need_verify",
                            Cache.para.getIsMsgNotify() == 1 ? true : false).commit();
                    Cache.currentUser.setIsMsgNotify(Cache.para.getIsMsgNotify());
                }
            } else
            {
                if (json.has("signature"))
                {
                    sb.append("signature");
                    Cache.para.setSignature(Cache.currentUser.getSignature());
                }
                if (json.has("name"))
                {
                    sb.append("name");
                    Cache.para.setUserName(Cache.currentUser.getUserName());
                }
                if (json.has("username"))
                {
                    sb.append("username");
                    Cache.para.setRealName(Cache.currentUser.getRealName());
                }
                if (json.has("sex"))
                {
                    sb.append("sex");
                    Cache.para.setGender(Cache.currentUser.getGender());
                }
                if (json.has("birthday"))
                {
                    sb.append("birthday");
                    Cache.para.setBirthday(Cache.currentUser.getBirthday());
                }
                if (json.has("city"))
                {
                    sb.append("city");
                    Cache.para.setCity(Cache.currentUser.getCity());
                }
                if (json.has("mobile-tel"))
                {
                    sb.append("mobile-tel");
                    Cache.para.setMobile(Cache.currentUser.getMobile());
                }
                if (json.has("addfriendverify"))
                {
                    sb.append("addfriendverify");
                    // On success the preference is the source, and the confirmed and current
                    // values are derived from it.
                    boolean needVerify = Utils.getUserPref().getBoolean("setting_need_verify", false);
                    Cache.para.setIsMsgNotify(needVerify ? 1 : 0);
                    Cache.currentUser.setIsMsgNotify(Cache.para.getIsMsgNotify());
                }
                // The account row and the own user row (owner "0") are saved only when no remoteId
                // is set.
                if (TextUtils.isEmpty(Cache.remoteId))
                {
                    UserAccount account = Utils.getLastUserAccount();
                    account.setUserName(Cache.currentUser.getUserName());
                    dbProxy.updateUserAccount(account.getAccount(), account.getContentValues());
                    dbProxy.updateUserInfo(Cache.currentUser.getUserId(), "0", Cache.currentUser.getContentValues());
                }
                msg.arg1 = 1;
                msg.obj = sb.toString();
            }
        } catch (JSONException e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
        }
        Utils.sendAllMessage(msg);
    }

    /**
     * arg1 becomes 1 only for 200; any other code, including 202, is passed through as is.
     */
    @Override
    public void dealSetUserPhotoResult(int iResult)
    {
        UcsLog.d(TAG, "dealSetUserPhotoResult, " + iResult);
        if (Cache.currentUser == null)
            return;

        Message msg = Message.obtain();
        msg.what = 22;
        msg.arg1 = iResult;
        if (iResult == 200)
        {
            msg.arg1 = 1;
        }
        Utils.sendAllMessage(msg);
    }

    /**
     * Saves a downloaded portrait. The Base64 photo is decoded into a Bitmap; an empty photo, a
     * decode error or a null bitmap ends the loader and returns. The login user's own photo
     * replaces the .sy and .jpg files in the user directory and is named after its photo index;
     * another user's photo is saved as id.jpg under the photo subdirectory. A rounded copy goes
     * into the portrait cache and a broadcast follows.
     */
    @Override
    public void dealUserPhoto(FireIMSGotUserInfoPara userPara)
    {
        UcsLog.d(TAG, "dealUserPhoto, " + userPara.cURI);
        if (Cache.currentUser == null || TextUtils.isEmpty(userPara.cURI))
            return;

        String userId = Utils.getIdFromUri(userPara.cURI);
        if (userPara.cPhotoFile == null || userPara.cPhotoFile.length() == 0)
        {
            PortraitLoader.getInstance().endLoad(userId);
            return;
        }

        Bitmap bitmap = null;
        try
        {
            byte[] imagebyte = Base64.decode(userPara.cPhotoFile.getBytes(), Base64.NO_WRAP);
            bitmap = BitmapFactory.decodeByteArray(imagebyte, 0, imagebyte.length);
        } catch (Exception e)
        {
            UcsLog.d(TAG, e.getMessage(), e);
        }

        if (bitmap == null)
        {
            UcsLog.e(TAG, "bitmap is null");
            PortraitLoader.getInstance().endLoad(userId);
            return;
        }

        // All portraits live under a directory named after the login user, created on first use.
        String path = Cache.PIC_PATH + Cache.currentUser.getUserId() + File.separator;
        File pathFile = new File(path);
        if (!pathFile.exists())
        {
            pathFile.mkdirs();
        }

        Message msg = Message.obtain();
        msg.obj = userId;
        if (Cache.currentUser.getUserId().equals(userId))
        {
            msg.what = 21;
            // Old .sy and .jpg files are deleted before the new one is saved, so only one own
            // portrait remains in the directory.
            File[] fileList = new File(path).listFiles();
            for (File file : fileList)
            {
                if (file.isFile() && (file.getAbsolutePath().endsWith(".sy") || file.getAbsolutePath().endsWith(".jpg")))
                {
                    file.delete();
                }
            }

            if (!userPara.cPhotoIndex.equals(Cache.currentUser.getPhotoIndex()))
            {
                Cache.currentUser.setPhotoIndex(userPara.cPhotoIndex);
                Cache.para.setPhotoIndex(userPara.cPhotoIndex);
                if (TextUtils.isEmpty(Cache.remoteId))
                {
                    // The index is persisted for the own row (owner "0") only when no remoteId is
                    // set; otherwise it changes only in memory.
                    dbProxy.updateUserInfo(userId, "0", Cache.currentUser.getContentValues());
                }
            }

            Utils.saveImage(bitmap, path, userPara.cPhotoIndex);
        } else
        {
            UserInfo user = cache.getUserInfoTable().get(userId);
            // Portraits for users found neither in the friend cache nor as "-1" rows are discarded
            // after ending the loader.
            if (user == null)
            {
                user = dbProxy.getUserInfo(userId, "-1");
                if (user == null)
                {
                    PortraitLoader.getInstance().endLoad(userId);
                    return;
                }
            }

            // Any older .sy file for this user is removed so it is replaced by the new .jpg.
            File oldImg = new File(path + Constants.PHOTO_DIR, userId + ".sy");
            if (oldImg.exists())
            {
                oldImg.delete();
            }

            Utils.saveImage(bitmap, path + Constants.PHOTO_DIR, userId + ".jpg");
            msg.what = 18;

            user.setPhotoIndex(userPara.cPhotoIndex);
            dbProxy.updateUserInfo(user.getUserId(), user.getOwnerId(), user.getContentValues());
            // A pending entry for the same id gets the new index too and is saved under its own
            // owner.
            UserInfo tmp = cache.getUserInfoTable().getTempHashMap().get(userId);
            if (tmp != null)
            {
                tmp.setPhotoIndex(userPara.cPhotoIndex);
                dbProxy.updateUserInfo(userId, tmp.getOwnerId(), tmp.getContentValues());
            }
            PortraitLoader.getInstance().endLoad(userId);
        }
        // A WeakReference lets the rounded bitmap be reclaimed, so readers of the portrait map
        // must handle a cleared reference.
        cache.getPortraitMap().put(userId, new WeakReference<Bitmap>(Utils.getRoundedCornerBitmap(bitmap)));
        Utils.sendAllMessage(msg);
    }

    /**
     * Reacts to a friend's photo change. An index that is a substring of "012345678" is applied
     * directly: the cached bitmap is dropped, the row updated and a broadcast sent, but only if it
     * differs. Any other index requests the photo, which dealUserPhoto later saves.
     */
    @Override
    public void notifyUserPhotoChanged(FireIMSPersonSubInfoChangedPara para)
    {
        String userId = Utils.getIdFromUri(para.cURI);
        UserInfo user = cache.getUserInfoTable().get(userId);
        if (user != null)
        {
            if ("012345678".contains(para.cPhotoIndex))
            {
                if (!user.getPhotoIndex().equals(para.cPhotoIndex))
                {
                    user.setPhotoIndex(para.cPhotoIndex);
                    cache.getPortraitMap().remove(userId);
                    
                    dbProxy.updateUserInfo(user.getUserId(), user.getOwnerId(),
                            user.getContentValues());

                    Message msg = Message.obtain();
                    msg.what = 18;
                    msg.obj = userId;
                    Utils.sendAllMessage(msg);
                }
            } else
            {
                ImUiInterface.getUserPhoto(userId, para.cPhotoIndex);
            }
        }
    }

    /**
     * Wraps a single search hit in a list for the broadcast; arg1 is 1 for 200 or 202 and 0
     * otherwise, and an empty URI gives an empty list so listeners can tell no match from a
     * failure.
     */
    @Override
    public void dealSearchUserResult(int iResult, String pURI, String pDName, String pSex, int iAge, String pCity,
            int iOnline)
    {
        UcsLog.d(TAG, pURI + "---" + pDName + "---" + pSex + "---" + iAge + "---" + pCity + "---" + iOnline);
        Message msg = Message.obtain();
        msg.what = 26;
        msg.arg1 = (iResult == 200 || iResult == 202) ? 1 : 0;

        if (msg.arg1 == 1)
        {
            List<UserInfo> list = new ArrayList<UserInfo>();
            if (!TextUtils.isEmpty(pURI))
            {
                UserInfo user = new UserInfo();
                user.setUserId(Utils.getIdFromUri(pURI));
                user.setUserName(pDName);
                user.setGender(UserInfo.Gender.creator(pSex).getValue());
                user.setCity(pCity);
                list.add(user);
            }

            msg.obj = list;
        }
        Utils.sendAllMessage(msg);
    }

    @Override
    public void dealSearchUserByDNameResult(int iResult, int iResultNum, String pSearchString,
            FireIMSSearchUserByDNamePara[] ResultList)
    {
        UcsLog.d(TAG, "iResultNum=" + iResultNum + " pSearchString=" + pSearchString);

        Message msg = Message.obtain();
        msg.what = 26;
        msg.arg1 = (iResult == 200 || iResult == 202) ? 1 : 0;

        if (msg.arg1 == 1)
        {
            List<UserInfo> list = new ArrayList<UserInfo>();
            // The loop walks the whole array; iResultNum only has to be positive to enter it.
            if (iResultNum > 0 && ResultList != null)
            {
                UserInfo user;
                for (int i = 0; i < ResultList.length; i++)
                {
                    user = new UserInfo();
                    user.setUserId(Utils.getIdFromUri(ResultList[i].pURI));
                    user.setUserName(ResultList[i].pDName);
                    user.setGender(UserInfo.Gender.creator(ResultList[i].pSex).getValue());
                    user.setCity(ResultList[i].pCity);
                    list.add(user);
                }
            }

            msg.obj = list;
        }
        Utils.sendAllMessage(msg);
    }

    /**
     * arg1 carries the raw result count, and a list is attached only when that count is positive;
     * the class field becomes the group topic.
     */
    @Override
    public void dealSearchPubGroupResult(int iResultNum, String pSearchString,
            FirePublicGroupExplorerPara[] resultList)
    {
        UcsLog.d(TAG, "iResultNum=" + iResultNum + " pSearchString=" + pSearchString);
        Message msg = Message.obtain();
        msg.what = 62;
        msg.arg1 = iResultNum;

        if (iResultNum > 0)
        {
            List<GroupInfo> list = new ArrayList<GroupInfo>();
            for (int i = 0; i < resultList.length; i++)
            {
                FirePublicGroupExplorerPara para = resultList[i];
                GroupInfo group = new GroupInfo();
                group.setGroupId(Utils.getIdFromUri(para.cGURI));
                group.setGroupName(para.cGName);
                group.setCreatorId(Utils.getIdFromUri(para.cOwnerURI));
                group.setSignature(para.cGSubject);
                group.setIdentifier(para.cIdentifier);
                group.setNeedVerify(para.iNeedPermit);
                group.setTopic(para.cClass);

                list.add(group);
            }
            msg.obj = list;
        }
        Utils.sendAllMessage(msg);
    }

    /**
     * The invite screen opens only while loginFlag is 1; otherwise the invite is dropped. The
     * parameter goes through putSerializable, so its type must be Serializable.
     */
    @Override
    public void dealPublicGroupInviteReq(FireGroupInvitePara pPara)
    {
        if (Cache.loginFlag == 1)
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("GroupInfo", pPara);
            intent.putExtras(bundle);
            intent.setClassName(context.getPackageName(), InviteHomeActivity.class.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Only a group not already cached is added, subscribed and fetched; accepting a group already
     * in the cache produces no broadcast.
     */
    @Override
    public void dealAcceptPublicGroupInviteResult(String pGroupURI, String pGroupName, String lpcsOwnerName)
    {
        String groupId = Utils.getIdFromUri(pGroupURI);
        if (!cache.getGroupInfoTable().contains(groupId))
        {
            GroupInfo group = new GroupInfo();
            group.setGroupName(pGroupName);
            group.setGroupId(groupId);
            group.setOwnerId(Cache.loginId);
            group.setLastRefreshTime(Utils.getCurServerTime());

            cache.getGroupInfoTable().add(group);
            dbProxy.insertGroupInfo(group.getContentValues());
            ImUiInterface.subscribeOneGroup(groupId);
            ImUiInterface.getPublicGroupInfo(groupId, true);

            Message msg = Message.obtain();
            msg.what = 60;
            msg.obj = groupId;
            msg.arg1 = 200;
            Utils.sendAllMessage(msg);
        }
    }

    /**
     * Handles removal from a group for a cached group only: on 200 or 202 the group and its
     * messages are deleted; the broadcast carries the raw result, and the toast says removed,
     * timed out (408) or failed.
     */
    @Override
    public void notifyDeleteFromPublicGroup(String pGroupURI, int iResult)
    {
        UcsLog.d(TAG, "notifyDeleteFromPublicGroup: " + pGroupURI + ", " + iResult);

        String groupId = Utils.getIdFromUri(pGroupURI);
        GroupInfo group = cache.getGroupInfoTable().get(groupId);
        if (group != null)
        {
            // The name is read before the deletion below removes the cached entry.
            String gname = group.getGroupName();
            if (iResult == 200 || iResult == 202)
            {
                cache.getGroupInfoTable().delete(groupId);
                cache.getScheduleTable().delete(groupId);

                dbProxy.deleteGroupInfo(groupId, Cache.loginId);
                dbProxy.deleteMsgRecordByGroupId(Cache.loginId, groupId);
            }

            Message msg = Message.obtain();
            msg.what = 65;
            msg.arg1 = iResult;
            msg.obj = groupId;
            Utils.sendAllMessage(msg);

            if (iResult == 200 || iResult == 202)
            {
                Utils.showToast(context.getString(R.string.exit_from_home, gname));
            } else if (iResult == 408)
            {
                Utils.showToast(context.getString(R.string.exit_home_timeout, gname));
            } else
            {
                Utils.showToast(context.getString(R.string.exit_home_failure, gname));
            }
        }
    }

    /**
     * Deletes the group regardless of whether it is cached; the group id stands in for the name
     * when it is not.
     */
    @Override
    public void notifyPublicGroupDeleted(String pGroupURI)
    {
        UcsLog.d(TAG, "notifyPublicGroupDeleted: " + pGroupURI);

        String groupId = Utils.getIdFromUri(pGroupURI);
        GroupInfo group = cache.getGroupInfoTable().get(groupId);
        String gname = groupId;
        if (group != null)
        {
            gname = group.getGroupName();
        }

        cache.getGroupInfoTable().delete(groupId);
        cache.getScheduleTable().delete(groupId);

        dbProxy.deleteGroupInfo(groupId, Cache.loginId);
        dbProxy.deleteMsgRecordByGroupId(Cache.loginId, groupId);

        Utils.showToast(context.getString(R.string.quitgroup_msg_tip, gname));

        Message msg = Message.obtain();
        msg.what = 65;
        msg.arg1 = 200;
        msg.obj = groupId;
        Utils.sendAllMessage(msg);
    }

    /**
     * Keeps the member table in step with server events for cached groups: type 1 adds a new
     * member with a joined notice, type 2 renames a member, type 3 removes a member with a left
     * notice. The notices are stored as system messages (sendType 0) whose id goes into the
     * broadcast data. Other types, or events for unknown groups, still broadcast with the group
     * id.
     */
    @Override
    public void notifyPublicGroupMemberChanged(int iType, String pGroupURI, String pOwnerURI, String pMemberURI,
            String pMemberDisplay, String pMemberInfo, String pMemberPhone, String pMemberType, String pMemberCaps,
            int iStatus)
    {
        UcsLog.d(TAG, "notifyPublicGroupMemberChanged iType=" + iType + "  pMemberURI=" + pMemberURI);

        String groupId = Utils.getIdFromUri(pGroupURI);
        String memberId = Utils.getIdFromUri(pMemberURI);
        GroupMember en = dbProxy.getGroupMember(groupId, memberId);

        Message msg = Message.obtain();
        switch (iType)
        {
            case 1: // 有新成员加入公开群，显示提示语
                // A join is recorded only when the member is not already stored, so a repeated
                // join event adds neither a row nor a second notice.
                if (en == null && cache.getGroupInfoTable().contains(groupId))
                {
                    en = new GroupMember();
                    en.setGroupId(groupId);
                    en.setUserId(memberId);
                    en.setUserCard(pMemberDisplay);
                    en.setUserRole(pMemberType);
                    dbProxy.insertGroupMember(en.getContentValues());

                    MsgRecord msgRecord = new MsgRecord();
                    msgRecord.setUserId(Cache.loginId);
                    msgRecord.setGroupId(groupId);
                    msgRecord.setSendType(0);
                    msgRecord.setMsgId(Utils.getPrimaryKey());
                    msgRecord.setSendTime(Utils.getCurServerTime());
                    msgRecord.setContent(pMemberDisplay + context.getString(R.string.home_member_joined));

                    Bundle bundle = new Bundle();
                    bundle.putString("msgId", msgRecord.getMsgId());
                    msg.setData(bundle);

                    dbProxy.insertMsgRecord(msgRecord.getContentValues());
                }
                break;
            case 2:
                if (en != null && cache.getGroupInfoTable().contains(groupId))
                {
                    en.setUserCard(pMemberDisplay);
                    dbProxy.updateGroupMember(groupId, memberId, en.getContentValues());
                }
                break;
            case 3: // 有成员离开公开群，显示提示语
                if (en != null && cache.getGroupInfoTable().contains(groupId))
                {
                    dbProxy.deleteGroupMember(groupId, memberId);

                    MsgRecord msgRecord = new MsgRecord();
                    msgRecord.setUserId(Cache.loginId);
                    msgRecord.setGroupId(groupId);
                    msgRecord.setSendType(0);
                    msgRecord.setMsgId(Utils.getPrimaryKey());
                    msgRecord.setSendTime(Utils.getCurServerTime());
                    // The left notice uses the stored card, read before the row is deleted.
                    msgRecord.setContent(en.getUserCard() + context.getString(R.string.home_member_left));

                    Bundle bundle = new Bundle();
                    bundle.putString("msgId", msgRecord.getMsgId());
                    msg.setData(bundle);

                    dbProxy.insertMsgRecord(msgRecord.getContentValues());
                }
                break;
        }

        msg.what = 63;
        msg.obj = groupId;

        Utils.sendAllMessage(msg);
    }

    /**
     * Opens the approval screen for a request to join a group owned by this user; the request data
     * is passed as a Serializable extra.
     */
    @Override
    public void dealJoinMyPublicGroupReq(FireGroupJoinPara pPara)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ReqInfo", pPara);
        intent.putExtras(bundle);
        intent.setClassName(context.getPackageName(), ReqJoinHomeActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Turns a successful add into a real friend. A pending entry is cleared along with its
     * schedule item, invite messages and temporary row, keeping its name and note name; if the
     * user is not yet cached they are added to the resource list, built from the "-1" row when one
     * exists and saved under the login. iType is forwarded as arg2 to the broadcast sent on every
     * result.
     */
    private void dealAddUserResult(String userId, int iResult, int iType)
    {
        UcsLog.d(TAG, "dealAddUserResult, " + userId);
        Message msg = Message.obtain();
        msg.what = 27;
        msg.obj = userId;
        msg.arg1 = iResult;
        msg.arg2 = iType;

        if (iResult == 200 || iResult == 202)
        { // 好友添加成功
            String noteName = null;
            String userName = userId;

            UserInfo tmp = cache.getUserInfoTable().getTempHashMap().get(userId);
            if (tmp != null)
            {
                noteName = tmp.getNoteName();
                userName = tmp.getUserName();

                cache.getUserInfoTable().getTempHashMap().remove(userId);
                cache.getScheduleTable().delete(userId);
                dbProxy.deleteNewInviteMsg(userId, Cache.loginId);
                dbProxy.deleteUserInfo(userId, Cache.loginId);
            }

            UserInfo en = cache.getUserInfoTable().get(userId);
            if (en == null)
            {
                // The resource-list add happens only for users not yet cached, so a second success
                // for the same user does not add them again.
                ImUiInterface.addRLSMember(Cache.rlsUri, "", userId, "");

                en = dbProxy.getUserInfo(userId, "-1");
                if (en == null)
                {
                    en = new UserInfo();
                    en.setUserName(userName);
                }

                en.setUserId(userId);
                en.setOwnerId(Cache.loginId);
                if (!TextUtils.isEmpty(noteName))
                {
                    en.setNoteName(noteName);
                }

                en.setLastRefreshTime(Utils.getCurServerTime());

                cache.getUserInfoTable().update(en);
                dbProxy.insertUserInfo(en.getContentValues());
            }

            // The detail request is made on every success, also when the user was already a
            // friend.
            ImUiInterface.getUserDetailInfo(userId, en.getEtag());
        }

        Utils.sendAllMessage(msg);
    }

    /**
     * On 200 or 202 the friend is removed from the resource list, cache and database with their
     * messages; if they are on remote list type 1 a removal from that list is requested too. iType
     * 1 means the peer did the deleting and adds a toast. Other codes only broadcast.
     */
    private void dealDeleteUserResult(String userId, int iResult, int iType)
    {
        switch (iResult)
        {
            case 200:
            case 202:
                UserInfo en = cache.getUserInfoTable().get(userId);
                if (en == null)
                {
                    UcsLog.e(TAG, "dealDelateFriendResult_imUser == null");
                    // This break leaves the switch, so a success for a user not in the cache
                    // produces no broadcast.
                    break;
                }
                if (iType == 1)
                { // 通知
                    Utils.showToast(context.getString(R.string.deleted_by_friend, en.getShowName()));
                }

                ImUiInterface.deleteRLSMember(Cache.rlsUri, userId);
                cache.getUserInfoTable().delete(userId);
                cache.getScheduleTable().delete(userId);

                dbProxy.deleteUserInfo(en.getUserId(), en.getOwnerId());
                dbProxy.deleteMsgRecordBySenderId(en.getOwnerId(), en.getUserId());

                SpecialList special = dbProxy.getSpecialList(userId, Cache.loginId, 1);
                if (special != null)
                {
                    ImUiInterface.deleteSpecialListMember(userId, 1);
                }
                // fall through: the result is broadcast in every case
            default:
                Message msg = Message.obtain();
                msg.what = 28;
                msg.arg1 = iResult;
                msg.arg2 = iType;
                msg.obj = userId;
                Utils.sendAllMessage(msg);
                break;
        }
    }

    /**
     * Handles an incoming add-friend request. A non-empty verify text is stored as invite message
     * "r" plus the sender id with inviteType 2; the request screen opens only once per sender as
     * tracked by the new-invite table, and a broadcast follows whenever both JSON fields were
     * read.
     */
    private void dealUserAddMeReq(String userId, JSONObject json)
    {
        UcsLog.d(TAG, "dealUserAddMeReq, " + userId);

        String userName;
        String pInfo;
        try
        {
            userName = json.getString("user_name");
            pInfo = json.getString("verify_info");
        } catch (JSONException e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
            return;
        }

        if (!TextUtils.isEmpty(pInfo))
        {
            NewInviteMsg inviteMsg = new NewInviteMsg();
            inviteMsg.setInviteId("r" + userId);
            inviteMsg.setOwnerId(Cache.loginId);
            inviteMsg.setSenderId(userId);
            inviteMsg.setSendTime(Utils.getCurServerTime());
            inviteMsg.setContent(pInfo);
            inviteMsg.setInviteType(2);
            inviteMsg.setReadStatus(1);
            dbProxy.insertNewInviteMsg(inviteMsg.getContentValues());
        }

        if (!cache.getNewInviteTable().containsMCurDialogue(userId))
        {
            cache.getNewInviteTable().setMCurDialogue(userId);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("pWatcherURI", userId);
            bundle.putString("pDisplayName", userName);
            bundle.putString("pInfo", pInfo);
            intent.putExtras(bundle);
            intent.setClassName(context.getPackageName(), InvitedAddFriendActivity.class.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        Message msg = Message.obtain();
        msg.what = 47;
        Utils.sendAllMessage(msg);
    }

    /**
     * Applies a group-card rename result; failures toast timeout (408) or failure, and a success
     * is applied, broadcast and toasted only when the member row exists.
     */
    @Override
    public void dealModifyUserDpNameResult(String pURI, String userId, String pDisplayName, int iResult)
    {
        UcsLog.d(TAG, "dealModifyUserDpNameResult: " + iResult);

        String groupId = Utils.getIdFromUri(pURI);
        if (iResult != 200 && iResult != 202)
        {
            if (iResult == 408)
            {
                Utils.showToast("修改群名片超时");
            } else
            {
                Utils.showToast("修改群名片失败");
            }
        } else
        {
            GroupMember member = dbProxy.getGroupMember(groupId, userId);
            if (member != null)
            {
                member.setUserCard(pDisplayName);
                dbProxy.updateGroupMember(groupId, userId, member.getContentValues());
                
                Message msg = Message.obtain();
                msg.what = 68;
                msg.obj = groupId;
                msg.getData().putString("userId", userId);
                Utils.sendAllMessage(msg);
               
                Utils.showToast("修改群名片成功");
            }
        }
    }

    /**
     * Deletes the group and its messages on 200 or 202, then always broadcasts the raw result and
     * toasts using the name passed in, so it works even for groups not in the cache.
     */
    @Override
    public void dealLeavePublicGroupResult(String pGroupName, String pGroupURI, int iResult)
    {
        UcsLog.d(TAG, "dealLeavePublicGroupResult: " + iResult);

        String groupId = Utils.getIdFromUri(pGroupURI);
        if (iResult == 200 || iResult == 202)
        {
            cache.getGroupInfoTable().delete(groupId);
            cache.getScheduleTable().delete(groupId);

            dbProxy.deleteGroupInfo(groupId, Cache.loginId);
            dbProxy.deleteMsgRecordByGroupId(Cache.loginId, groupId);
        }

        Message msg = Message.obtain();
        msg.what = 64;
        msg.arg1 = iResult;
        msg.obj = groupId;
        Utils.sendAllMessage(msg);

        if (iResult == 200 || iResult == 202)
        {
            Utils.showToast(context.getString(R.string.exit_from_home, pGroupName));
        } else if (iResult == 408)
        {
            Utils.showToast(context.getString(R.string.exit_home_timeout, pGroupName));
        } else
        {
            Utils.showToast(context.getString(R.string.exit_home_failure, pGroupName));
        }
    }

    /**
     * Only 200 creates the local group with the login as owner and creator and role 1, then
     * fetches its info and subscribes. obj starts as the group id, but every branch replaces it
     * with the text to show: success, too many groups (409) or failure.
     */
    @Override
    public void dealCreatePublicGroupResult(String pGroupName, String pGroupURI, int iResult)
    {
        String groupId = Utils.getIdFromUri(pGroupURI);
        Message msg = Message.obtain();
        msg.what = 61;
        msg.obj = groupId;
        msg.arg1 = iResult;
        switch (iResult)
        {
            case 200:
                GroupInfo group = new GroupInfo();
                group.setGroupId(groupId);
                group.setGroupName(pGroupName);
                group.setOwnerId(Cache.loginId);
                group.setCreatorId(Cache.loginId);
                group.setRole(1);
                group.setLastRefreshTime(Utils.getCurServerTime());

                cache.getGroupInfoTable().update(group);
                dbProxy.insertGroupInfo(group.getContentValues());
                msg.obj = context.getString(R.string.create_home_success, pGroupName);

                ImUiInterface.getPublicGroupInfo(groupId, true);
                ImUiInterface.subscribeOneGroup(groupId);
                break;
            case 409:
                msg.obj = context.getString(R.string.create_home_num_overtop, pGroupName);
                break;
            default:
                msg.obj = context.getString(R.string.create_home_failure, pGroupName);
                break;
        }
        Utils.sendAllMessage(msg);
    }

    /**
     * Reports why an invite to one of this user's groups could not be sent; 200, 202 and 203, or a
     * group not in the cache, return without a toast. 204 names the invitee only if they are a
     * cached friend; 404, 412 and 414 have their own texts, and any other code uses the timeout
     * text.
     */
    @Override
    public void dealInviteToMyPublicGroupSendResult(String pSomeoneURI, String pDisplayName, String pGroupURI,
            int iResult)
    {
        String groupId = Utils.getIdFromUri(pGroupURI);
        GroupInfo group = UCSApplication.getInstance().getCache().getGroupInfoTable().get(groupId);
        
        if(group==null||iResult == 200||iResult == 202|| iResult == 203)
        {
            return;
        }

        String msgString = String.format(context.getString(R.string.home_invite_base), pDisplayName) + "\""
                + group.getGroupName() + "\"";

        if (iResult == 204)
        {
            String userId = Utils.getIdFromUri(pSomeoneURI);
            UserInfo en = cache.getUserInfoTable().get(userId);
            if (en != null)
            {
                Utils.showToast(en.getShowName() + " " + context.getString(R.string.home_apply_already));
            }
        } else if (iResult == 404)
        {
            Utils.showToast(msgString + context.getString(R.string.home_invite_friends_notexists));
        } else if (iResult == 412)
        {
            Utils.showToast(msgString + context.getString(R.string.home_invite_max_other));
        } else if (iResult == 414)
        {
            Utils.showToast(msgString + context.getString(R.string.home_invite_max));
        } else
        {
            Utils.showToast(msgString + context.getString(R.string.home_invite_timeout));
        }
    }

    /**
     * After the invitee joins, they are added as a "member" whose card is their user name; nothing
     * happens unless both the friend and the group are cached.
     */
    @Override
    public void dealInviteToMyPublicGroupResult(String pSomeoneURI, String pGroupURI, int iResult)
    {
        String userId = Utils.getIdFromUri(pSomeoneURI);
        String groupId = Utils.getIdFromUri(pGroupURI);
        UserInfo user = cache.getUserInfoTable().get(userId);
        GroupInfo group = cache.getGroupInfoTable().get(groupId);
        if (user == null || group == null)
            return;

        if (iResult == 202 || iResult == 200)
        {
            GroupMember en = new GroupMember();
            en.setGroupId(groupId);
            en.setUserId(userId);
            en.setUserCard(user.getUserName());
            en.setUserRole("member");
            dbProxy.insertGroupMember(en.getContentValues());
        }
    }

    /**
     * Applies a batch of presence events in memory. The first entry from another list or for a
     * user not cached returns at once, so the entries before it keep their updates but no
     * broadcast is sent; otherwise one broadcast without obj goes out. The array must hold at
     * least iNum entries.
     */
    @Override
    public void notifyMultiUserStatusChanged(int iNum, int iCode, FireIMSPsEventPara[] UserInfo1)
    {
        for (int i = 0; i < iNum; i++)
        {
            String sipFromUri = UserInfo1[i].cSipFromURI;
            if (!sipFromUri.equals(Cache.rlsUri))
            {
                return;
            }
            String userId = Utils.getIdFromUri(UserInfo1[i].cURI);
            UserInfo user = cache.getUserInfoTable().get(userId);
            if (user == null)
            {
                return;
            }

            user.setOnlineStatus(UserInfo1[i].cNote);
            user.setTerminal(UserInfo1[i].CTerminalType);
        }

        Message msg = Message.obtain();
        msg.what = 15;
        Utils.sendAllMessage(msg);
    }

    @Override
    public void dealSubPublicGroupResult(String pURI, int iResult)
    {
        // 6: the public group has been removed
        if (iResult == 6)
        {
            // Passing 200 takes notifyDeleteFromPublicGroup's success path, which deletes the
            // group and its messages when it is cached and shows the removed toast.
            notifyDeleteFromPublicGroup(pURI, 200);
        }
    }

    /**
     * A successful removal deletes the member row and broadcasts 66; any other code broadcasts 67;
     * both carry the group id and the user id in the data.
     */
    @Override
    public void dealDeleteUserFromPubGroupResult(String pSomeoneURI, String pGroupURI, int iResult)
    {
        UcsLog.i(TAG, "[dealDeleteSomeoneFromMyPubGroup] iResultNum=" + iResult + " pSomeoneURI=" + pSomeoneURI
                + "pGroupURI=" + pGroupURI);
        String userId = Utils.getIdFromUri(pSomeoneURI);
        String groupId = Utils.getIdFromUri(pGroupURI);

        Message msg = Message.obtain();
        msg.obj = groupId;
        msg.getData().putString("userId", userId);
        if (iResult == 200 || iResult == 202)
        {
            dbProxy.deleteGroupMember(groupId, userId);
            msg.what = 66;
        } else
        {
            msg.what = 67;
        }
        Utils.sendAllMessage(msg);
    }

    @Override
    public void dealReqJoinPublicGroupSendResult(String pGroupURI, int iResult)
    {
        UcsLog.d(TAG, "dealReqJoinPublicGroupSendResult: pGroupURI=" + pGroupURI + "iResult=" + iResult);
        // 204 is treated as sent here, while 203 gets the already-applied text.
        if (iResult == 200 || iResult == 202 || iResult == 204)
        {
            Utils.showToast(context.getString(R.string.join_home_apply_success));
        } else if (iResult == 203)
        {
            Utils.showToast(context.getString(R.string.home_invite_already));
        } else if (iResult == 412)
        {
            Utils.showToast(context.getString(R.string.join_home_num_overtop));
        } else if (iResult == 408)
        {
            Utils.showToast(context.getString(R.string.join_home_apply_timeout));
        } else if (iResult == 404)
        {
            Utils.showToast(context.getString(R.string.home_notfound));
        } else
        {
            Utils.showToast(context.getString(R.string.join_home_apply_failure));
        }
    }

    /**
     * arg1 starts at 400, so an approve gives 200 and creates the group locally, a reject (2)
     * stays 400, a timeout (3) gives 408, and any other code stays 400 with no toast.
     */
    @Override
    public void dealReqJoinPublicGroupResult(String pGroupURI, String pGroupName, int iResult)
    {
        UcsLog.d(TAG, "pGroupURI=" + pGroupURI + " pGroupName=" + pGroupName + "iResult=" + iResult);
        String groupId = Utils.getIdFromUri(pGroupURI);

        Message msg = Message.obtain();
        msg.what = 60;
        msg.obj = groupId;
        msg.arg1 = 400;
        switch (iResult)
        {
            case 1: // 同意
                msg.arg1 = 200;
                Utils.showToast(context.getString(R.string.req_join_accept, pGroupName));
                GroupInfo group = new GroupInfo();
                group.setGroupId(groupId);
                group.setOwnerId(Cache.loginId);
                group.setGroupName(pGroupName);
                group.setLastRefreshTime(Utils.getCurServerTime());

                cache.getGroupInfoTable().update(group);
                dbProxy.insertGroupInfo(group.getContentValues());
                ImUiInterface.subscribeOneGroup(groupId);
                ImUiInterface.getPublicGroupInfo(groupId, true);
                break;
            case 2: // 拒绝
                Utils.showToast(context.getString(R.string.req_join_reject, pGroupName));
                break;
            case 3:
                msg.arg1 = 408;
                Utils.showToast(context.getString(R.string.timeout, pGroupName));
                break;
        }

        Utils.sendAllMessage(msg);
    }

    /**
     * Replaces all stored special-list entries of one type with the server list in one
     * transaction, keeping earlier local records for users still listed. The etag is saved and the
     * broadcast sent only when every database call returned 0 and the type is 0 or 1; any
     * exception ends the transaction and is logged.
     */
    @Override
    public void dealGetSpecialList(JSONObject json, int type)
    {
        try
        {
            String etag = json.getString("etag");
            UcsLog.d(TAG, "dealGetSpecialList, " + type + ", " + etag);

            // 保留本地已有记录中的字段
            List<SpecialList> oldList = dbProxy.getSpecialList(Cache.loginId, type);

            JSONArray array = json.getJSONArray("list");

            dbProxy.beginTransaction();
            int ret = 0;
            ret = ret + dbProxy.deleteSpecialList(Cache.loginId, type);

            for (int i = 0; i < array.length(); i++)
            {
                JSONObject blacklist = array.getJSONObject(i);

                SpecialList en = new SpecialList();
                en.setUserId(blacklist.getString("uri"));
                en.setOwnerId(Cache.loginId);
                en.setType(type);

                // indexOf relies on SpecialList.equals; when a match is found the stored object is
                // reused, so its local fields survive and only the fields below are refreshed.
                int index = oldList.indexOf(en);
                if (index != -1)
                {
                    en = oldList.get(index);
                }

                en.setUserName(blacklist.getString("display-name"));
                if (blacklist.has("username"))
                {
                    en.setRealName(blacklist.getString("username"));
                }

                // Same photo-index rule as dealAllUserSimpleInfo: a changed index that is a
                // substring of "0123456789" is kept, any other gets ".undl".
                String photoIndex = blacklist.getString("photoindex");
                if (!photoIndex.equals(en.getPhotoIndex()))
                {
                    if ("0123456789".contains(photoIndex))
                    {
                        en.setPhotoIndex(photoIndex);
                    } else
                    {
                        en.setPhotoIndex(photoIndex + ".undl");
                    }
                }

                ret = ret + dbProxy.insertSpecialList(en.getContentValues());
            }
            if (ret == 0) {
                dbProxy.setTransactionSuccessful();
            }
            dbProxy.endTransaction();
            
            Message msg = Message.obtain();
            String key = "";
            if (type == 0)
            {
                key = "etag_friend_notify_bl";
                msg.what = 29;
            } else if (type == 1)
            {
                key = "etag_friend_remote_list";
                msg.what = 30;
            }
            
            // For a type other than 0 or 1 the table is still rewritten, but no etag is stored and
            // nothing is broadcast.
            if(ret != 0 || TextUtils.isEmpty(key)) return;
            
            Utils.getUserPref().edit().putString(key, etag).commit();

            msg.arg1 = 0;
            Utils.sendAllMessage(msg);
        } catch (Exception e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
            try
            {
                dbProxy.endTransaction();
            } catch (Exception e2)
            {
            }
        }
    }

    /**
     * Records one user added to special list type 0 or 1; arg1 1 marks an add, and arg2 is the
     * insert's return code or -1 on failure. The profile is copied from the user's "-1" row when
     * there is one, and the etag is saved only when the insert returned 0. Unknown types produce
     * no broadcast.
     */
    @Override
    public void dealAddSpecialListResult(int type, int iReturnCode, String etag, String result)
    {
        UcsLog.d(TAG, "dealAddSpecialListResult, " + type + ", " + iReturnCode);

        Message msg = Message.obtain();
        msg.arg1 = 1;
        msg.arg2 = -1;
        String key = "";
        if (type == 0)
        {
            msg.what = 29;
            key = "etag_friend_notify_bl";
        } else if (type == 1)
        {
            msg.what = 30;
            key = "etag_friend_remote_list";
        }

        try
        {
            JSONObject json = new JSONObject(result);
            if (iReturnCode == 200 || iReturnCode == 202)
            {
                String userId = json.getString("uri");

                SpecialList black = new SpecialList();
                UserInfo user = dbProxy.getUserInfo(userId, "-1");
                black.setOwnerId(Cache.loginId);
                black.setUserId(userId);
                black.setType(type);
                if (user != null)
                {
                    black.setUserName(user.getName());
                    black.setRealName(user.getRealName());
                    black.setPhotoIndex(user.getPhotoIndex());
                }

                msg.arg2 = dbProxy.insertSpecialList(black.getContentValues());
                if (msg.arg2 == 0) {
                    Utils.getUserPref().edit().putString(key, etag).commit();
                }
            }
        } catch (JSONException e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
            msg.arg2 = -1;
            try
            {
                dbProxy.endTransaction();
            } catch (Exception e2)
            {
            }
        }

        if (!TextUtils.isEmpty(key))
        {
            Utils.sendAllMessage(msg);
        }
    }

    /**
     * Removes the returned users from special list type 0 or 1 in one transaction; arg1 2 marks a
     * delete, and arg2 becomes 0 and the etag is saved only when every delete returned 0.
     */
    @Override
    public void dealDelSpecialListResult(int type, int iReturnCode, String etag, String result)
    {
        UcsLog.d(TAG, "dealDelSpecialListResult, " + type + ", " + iReturnCode);

        Message msg = Message.obtain();
        msg.arg1 = 2;
        msg.arg2 = -1;
        String key = "";
        if (type == 0)
        {
            msg.what = 29;
            key = "etag_friend_notify_bl";
        } else if (type == 1)
        {
            msg.what = 30;
            key = "etag_friend_remote_list";
        }

        try
        {
            JSONObject json = new JSONObject(result);
            if (iReturnCode == 200 || iReturnCode == 202)
            {
                JSONArray array = json.getJSONArray("list");
                dbProxy.beginTransaction();
                int ret = 0;
                for (int i = 0; i < array.length(); i++)
                {
                    String userId = ((JSONObject) array.get(i)).getString("uri");
                    ret = ret + dbProxy.deleteSpecialList(userId, Cache.loginId, type);
                }
                if (ret == 0) {
                    dbProxy.setTransactionSuccessful();
                    msg.arg2 = 0;
                }
                dbProxy.endTransaction();
                if (msg.arg2 == 0) {
                    Utils.getUserPref().edit().putString(key, etag).commit();
                }
            }
        } catch (JSONException e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
            msg.arg2 = -1;
            try
            {
                dbProxy.endTransaction();
            } catch (Exception e2)
            {
            }
        }

        if (!TextUtils.isEmpty(key))
        {
            Utils.sendAllMessage(msg);
        }
    }


    /**
     * On success changes the cached group's name (type 0) or signature (type 5), with null stored
     * as an empty string, and saves it; other types save the group unchanged. The broadcast goes
     * out in every case, including failures and unknown groups.
     */
    @Override
    public void dealModifyPublicGroupResult(String pGroupURI, int iType, String pNewName, int iNewValue, int iResult)
    {
        UcsLog.d(TAG, "dealModifyPublicGroupResult: " + iResult);
        String groupId = Utils.getIdFromUri(pGroupURI);
        
        if (iResult == 200 || iResult == 202)
        {
            GroupInfo group = cache.getGroupInfoTable().get(groupId);
            if (group == null)
            {
                return;
            }
            
            switch (iType)
            {
                case 0: // 群名称
                    group.setGroupName(pNewName == null ? "" : pNewName);
                    Utils.showToast(context.getString(R.string.home_modify_name_success));
                    break;
                case 5: // 群签名
                    group.setSignature(pNewName == null ? "" : pNewName);
                    Utils.showToast(context.getString(R.string.home_modify_signature_success));
                    break;
            }

            dbProxy.updateGroupInfo(groupId, group.getOwnerId(), group.getContentValues());
        }
        
        Message msg = Message.obtain();
        msg.what = 63;
        msg.obj = groupId;
        Utils.sendAllMessage(msg);
    }

    @Override
    public void dealQueryPublisherIdleState(int iReturnCode, FireQueryPubSrvResultPara pPara)
    {
        UcsLog.d(TAG, "dealQueryPublisherIdleState, iReturnCode = " + iReturnCode);
        Message msg = Message.obtain();
        msg.what = 10020;
        msg.arg1 = iReturnCode;
        // The query result object is attached only on 200 or 202; arg1 always carries the raw
        // code.
        if (iReturnCode == 200 || iReturnCode == 202)
        {
            msg.obj = pPara;
            UcsLog.d(TAG, "dealQueryPublisherIdleState &&iReturnCode=" + iReturnCode + " pPara.cPubSrv="
                    + pPara.cPubSrv + " pPara.cCmd=" + pPara.cCmd + " pPara.cCallee=" + pPara.cCallee
                    + " pPara.cNum=" + pPara.cNum);
        }
        Utils.sendAllMessage(msg);
    }

    /**
     * Forwards the raw password-change result code to listeners without local changes.
     */
    @Override
    public void dealModifyPasswordResult(int iResultCode)
    {
        Message msg = Message.obtain();
        msg.what = 85;
        msg.arg1 = iResultCode;
        Utils.sendAllMessage(msg);
    }

    /**
     * Decides whether to show an incoming call. The call is hung up and isCalling cleared when
     * media-channel setup failed, when a TV_NV terminal has no camera, or when the login user is
     * in "Don't hinder" status; Cache.currentUser must be set. Otherwise a broadcast is sent and
     * the incoming-call screen starts with the caller URI, call type and whether the app was in
     * the background.
     */
    @Override
    public void dealSomeOneCallMe(String callingURI, int callingType)
    {
        UcsLog.d(TAG, "callingURI = " + callingURI + ", callingType = " + callingType);

        boolean cameraDisable = false;
        if ("TV_NV".equals(Cache.TERMINAL_TYPE) && Camera.getNumberOfCameras() <= 0)
        {
            cameraDisable = true;
        }

        if (!Cache.isMediaChannelCreateOK || cameraDisable
                || "Don't hinder".equals(Cache.currentUser.getOnlineStatus()))
        {
            if (cameraDisable)
            {
                Utils.showToast(context.getString(R.string.toast_camera_initial_failed));
            } else if (!Cache.isMediaChannelCreateOK)
            {
                UcsLog.w(TAG, "--- Media Channel Create ERROR ---");
                // The media-channel flag is reset here, so only this call is refused for that
                // reason and the next one is accepted if nothing else blocks it.
                Cache.isMediaChannelCreateOK = true;
            } else if ("Don't hinder".equals(Cache.currentUser.getOnlineStatus()))
            {
                UcsLog.d(TAG, "--- current User Status id DONT_HINDER ---");
            }
            ProxyLayer.engine().hangup();
            Cache.isCalling = false;
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isBackground", !Utils.isRunningForeground());
        bundle.putString("callingURI", callingURI);
        bundle.putInt("callingType", callingType);

        Message msg = Message.obtain();
        msg.what = 10001;
        // Broadcast before the activity starts so screens can react before the call screen
        // appears.
        Utils.sendAllMessage(msg);

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), IncomingCallActivity.class.getName());
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Like dealSomeOneCallMe for conference invites, but it also refuses while the user is
     * "Talking", and refusal rejects the conference through CallManager instead of hanging up. An
     * accepted invite opens the conference screen flagged as invited.
     */
    @Override
    public void dealConfCall(String conferenceURI, String conferenceType, String confSub)
    {
        UcsLog.d(TAG, "conferenceURI = " + conferenceURI + ", conferenceType = " + conferenceType);
        boolean cameraDisable = false;
        if ("TV_NV".equals(Cache.TERMINAL_TYPE) && Camera.getNumberOfCameras() <= 0)
        {
            cameraDisable = true;
        }
        if (!Cache.isMediaChannelCreateOK || cameraDisable
                || "Talking".equals(Cache.currentUser.getOnlineStatus())
                || "Don't hinder".equals(Cache.currentUser.getOnlineStatus()))
        {
            if (cameraDisable)
            {
                Utils.showToast(context.getString(R.string.toast_camera_initial_failed));
            } else if (!Cache.isMediaChannelCreateOK)
            {
                UcsLog.w(TAG, "--- Media Channel Create ERROR ---");
                Cache.isMediaChannelCreateOK = true;
            } else if ("Talking".equals(Cache.currentUser.getOnlineStatus()))
            {
                UcsLog.d(TAG, "--- current User Status id TALKING ---");
            } else if ("Don't hinder".equals(Cache.currentUser.getOnlineStatus()))
            {
                UcsLog.d(TAG, "--- current User Status id DONT_HINDER ---");
            }
            CallManager.rejectConf(conferenceURI, conferenceType);
            Cache.isCalling = false;
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isBackground", !Utils.isRunningForeground());
        bundle.putString("conferenceURI", conferenceURI);
        bundle.putString("conferenceType", conferenceType);
        bundle.putString("confSubject", confSub);
        bundle.putBoolean("isInvated", true);

        Message msg = Message.obtain();
        msg.what = 10001;
        Utils.sendAllMessage(msg);

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), ConfCallingActivity.class.getName());
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void dealCallIOSResult(FireSendMessageResultPara pNotify)
    {
        try
        {
            // pSendMsg must hold an integer call type; a non-numeric value throws, is logged, and
            // no broadcast is sent.
            int type = Integer.parseInt(pNotify.pSendMsg);
            String userId = pNotify.pLocalMsgID;

            UcsLog.d(TAG, "dealCallIOSResult, " + userId + ", " + type);

            if (pNotify.iResult != 200 && pNotify.iResult != 202)
            {
                Utils.showToast(context.getString(R.string.toast_call_fail));
            }

            Message msg = Message.obtain();
            msg.what = 10021;
            msg.obj = userId;
            msg.arg1 = (int) pNotify.iResult;
            msg.arg2 = type;
            Utils.sendAllMessage(msg);
        } catch (Exception e)
        {
            UcsLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Handles notice that a phone contact registered: pMessage is "phone:" followed by a number,
     * and the pending entry keyed by that number is re-keyed to the new user id in memory and in
     * the database. If the user is neither the login nor already a friend, an add request is sent
     * with an authentication text.
     */
    @Override
    public void dealUserRegisterMessage(String pSenderURI, String pMessage)
    {
        UcsLog.d(TAG, "dealUserRegisterMessage: pMessage = " + pMessage);
        String userId = Utils.getIdFromUri(pSenderURI);
        String phoneNumber = pMessage.replace("phone:", "").trim();

        UserInfo en = cache.getUserInfoTable().getTempHashMap().get(phoneNumber);
        if (en != null)
        {
            en.setUserId(userId);
            cache.getUserInfoTable().getTempHashMap().remove(phoneNumber);
            cache.getUserInfoTable().getTempHashMap().put(userId, en);

            dbProxy.deleteUserInfo(phoneNumber, Cache.loginId);
            dbProxy.insertUserInfo(en.getContentValues());

            Message msg = Message.obtain();
            msg.what = 20;
            Utils.sendAllMessage(msg);

            if (!userId.equals(Cache.loginId) && !cache.getUserInfoTable().contains(userId))
            {
                String info = context.getString(R.string.auth_msg, Cache.currentUser.getUserName());
                ImUiInterface.addOneUser(userId, info, 1);
            }
        }
    }

    /**
     * Stores a public-service article as a message of type 6 with a linked NewsInfo row before
     * checking the sender, so an article from a sender not cached is kept but neither notified nor
     * broadcast. A JSON error returns before anything else is stored or broadcast.
     */
    @Override
    public void dealPublicServiceMessage(String pSenderURI, String pMessage)
    {
        UcsLog.d(TAG, "dealPublicServiceMessage: pMessage = " + pMessage);
        String senderId = Utils.getIdFromUri(pSenderURI);

        MsgRecord en = new MsgRecord();
        en.setUserId(Cache.loginId);
        en.setSenderId(senderId);
        en.setMsgType(6);
        en.setSendTime(Utils.getCurServerTime());
        en.setMsgId(Utils.getPrimaryKey());
        en.setReadStatus(1);
        en.setSendType(2);

        try
        {
            JSONObject jsonTemp = new JSONObject(pMessage);

            NewsInfo news = new NewsInfo();
            news.setNewsId(Utils.getPrimaryKey());
            news.setAuthor(jsonTemp.getString("author"));

            news.setCover(jsonTemp.getString("cover"));
            news.setIssueTime(jsonTemp.getLong("issuetime"));
            news.setLink(jsonTemp.getString("link"));
            news.setSummary(jsonTemp.getString("summary"));
            news.setTitle(jsonTemp.getString("title"));

            dbProxy.insertNewsInfo(news.getContentValues());

            en.setFileId(news.getNewsId());
            en.setNewsInfo(news);

            dbProxy.insertMsgRecord(en.getContentValues());
        } catch (JSONException e)
        {
            UcsLog.e(TAG, e.getMessage());
            return;
        }

        UserInfo user;
        boolean isNotify = true;
        NotifyInfo notify = new NotifyInfo();
        ComponentName component = Utils.getTopComponentName();

        user = cache.getUserInfoTable().get(senderId);
        if (user != null)
        {
            Message msg = Message.obtain();

            notify.setUri(user.getUserId());
            String name = user.getShowName();

            msg.what = 41;
            msg.obj = senderId;
            // The read check uses the public dialogue screen, not the chat screen the other
            // message paths check.
            if (senderId.equals(Cache.DialoguingUri)
                    && component.getClassName().equals(PublicDialogueActivity.class.getName()))
            {
                en.setReadStatus(2);
                isNotify = false;
            }

            user.setLastRefreshTime(Utils.getCurServerTime());
            dbProxy.updateUserInfo(user.getUserId(), user.getOwnerId(), user.getContentValues());

            // No per-sender notify setting is consulted here, so an article always alerts unless
            // its dialogue is open with the screen unlocked.
            if (isNotify || Utils.isScreenLocked())
            {
                cache.getScheduleTable().add(en);

                if (component.getPackageName().equals(UCSApplication.getInstance().getPackageName())
                        && !Utils.isScreenLocked())
                {
                    showNotification(null);
                } else
                {
                    notify.setCount(1);
                    notify.setSenderName(name);
                    notify.setLastContent(NotifyInfo.formatContent(en));
                    notify.setLastNotifyTime(System.currentTimeMillis());
                    cache.getNotifyTable().add(notify);

                    showNotification(notify);
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("messageId", en.getMsgId());
            msg.setData(bundle);
            Utils.sendAllMessage(msg);
        }
    }

    /**
     * Forwards a conference re-invite only when the stored video conference URI contains the
     * message and no call is in progress.
     */
    @Override
    public void dealInviteToOldConf(String pSenderURI, String pMessage)
    {
        UcsLog.d(TAG, "dealInviteToOldConf, " + pMessage);
        String oldConf = Utils.getUserPref().getString("conf_video_uri", "");
        if (!oldConf.contains(pMessage) || Cache.isCalling) return;
        Message msg = Message.obtain();
        msg.what = 20214;
        msg.obj = pMessage;
        Utils.sendAllMessage(msg);
    }

    /**
     * "apply" opens the remote-control answer screen; any other text is broadcast with arg1 1 for
     * "agree" and arg2 1 for "deny", so unknown text gives 0 for both.
     */
    @Override
    public void dealOnlineRemoteMessage(String pSenderURI, String pMessage)
    {
        UcsLog.d(TAG, "dealOnlineRemoteApply, " + pSenderURI + ", " + pMessage);
        String userId = Utils.getIdFromUri(pSenderURI);
        if ("apply".equals(pMessage))
        {
            Intent intent = new Intent();
            intent.putExtra("pWatcherURI", userId);
            intent.setClassName(context.getPackageName(),
                    RemoteControlAnswerActivity.class.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else
        {
            Message msg = Message.obtain();
            msg.what = 49;
            msg.obj = userId;
            msg.arg1 = "agree".equals(pMessage) ? 1 : 0;
            msg.arg2 = "deny".equals(pMessage) ? 1 : 0;
            Utils.sendAllMessage(msg);
        }
    }

    @Override
    public void dealHomeNetMessage(String pSenderURI, String pMessage)
    {
        HomeNetInterface.dealHomeNetMessage(pSenderURI, pMessage);
    }

    /**
     * Posts the message notification. A null argument posts a blank Notification that only carries
     * the sound and vibration; a NotifyInfo uses the notify table's current notification with its
     * ticker. Nothing is posted when new_msg_notify is off. Sound and vibration are added only
     * when no two-second window is open, so messages in a burst post silently.
     */
    private void showNotification(NotifyInfo notify)
    {
        Notification notification = new Notification();
        if (notify != null)
        {
            notification = cache.getNotifyTable().getCurrentNotify();
            notification.tickerText = notify.getNotifyTicker();
        }

        if (Utils.getUserPref().getBoolean("new_msg_notify", true))
        {
            // Assigning flags replaces any flags the notify table set, leaving only auto-cancel.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // sound and vibration at most once every two seconds
            if (!isNotifying)
            {
                isNotifying = true;
                if (Utils.getUserPref().getBoolean("new_msg_notify_voice", true))
                {
                    notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131034115");
                }
                if (Utils.getUserPref().getBoolean("new_msg_notify_shake", true))
                {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }

                TimerTask task = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        isNotifying = false;
                    }
                };
                // After two seconds the Timer clears the flag so the next notification may play
                // sound and vibrate again.
                timer.schedule(task, 2000);
            }

            // The tag is the package name and the id is 0, so each post replaces the previous
            // notification instead of adding one.
            Cache.nm.notify(context.getPackageName(), 0, notification);
        }
    }
}
