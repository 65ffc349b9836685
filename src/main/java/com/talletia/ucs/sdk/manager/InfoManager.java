/*
 * Manages a signed-in user's contacts, groups and chat data: it edits note names, wipes chat
 * histories from the cache and the database, deletes file records along with their files on disk,
 * leaves or dissolves public groups, and sends HTTP requests whose JSON replies become Android
 * Messages. The bind-mobile methods deliver results to the handler given at construction. That
 * handler sits in the shared cache's handler map until destroy() runs. The other methods pass
 * their messages to Utils.sendAllMessage. Chat deletion lowers file share counts inside a database
 * transaction, then sweeps the file records the database reports as empty.
 */
package com.talletia.ucs.sdk.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.db.DatabaseProxy;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.MsgRecord;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.http.HttpRequest;
import com.talletia.ucs.sdk.http.request.BindMobileRequest;
import com.talletia.ucs.sdk.http.request.BindMobileSMSRequest;
import com.talletia.ucs.sdk.http.request.QueryNamesRequest;
import com.talletia.ucs.sdk.interf.ImUiInterface;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.log.UcsLog;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public class InfoManager {
    private static final String TAG = InfoManager.class.getSimpleName();
    /**
     * Both the cache and the database proxy are read once from the application singleton when the
     * object is created.
     */
    private Cache cache = UCSApplication.getInstance().getCache();
    private DatabaseProxy dbProxy = UCSApplication.getInstance().getDatabaseProxy();
    private String mName;
    /**
     * Receives every bind-mobile result, and with mName identifies this registration for
     * destroy().
     */
    private Handler mHandler;

    /**
     * Registers the handler in the shared handler map under name; a second InfoManager with the
     * same name replaces the earlier handler. destroy() removes the entry by name only while it
     * still holds this instance's handler.
     */
    public InfoManager(String name, Handler hander) {
        cache.getHandlerMap().put(name, hander);
        this.mName = name;
        this.mHandler = hander;
    }

    public void modifyUserNoteName(String userId, String name) {
        // The user must already be in the cached user table. The note name is set on that cached
        // object, which is then persisted under its user id and owner id.
        UserInfo user = cache.getUserInfoTable().get(userId);
        user.setNoteName(name);
        dbProxy.updateUserInfo(user.getUserId(), user.getOwnerId(), user.getContentValues());
        // The broadcast carries what 16, the user id as obj and arg1 1.
        Message msg = Message.obtain();
        msg.what = 16;
        msg.obj = userId;
        msg.arg1 = 1;
        Utils.sendAllMessage(msg);
    }

    /**
     * Clears the in-memory message list only when this user is the open dialogue, and drops the
     * user's schedule entry. The user's records are loaded before the transaction starts, so each
     * file-bearing record can lower its file's share count by one.
     */
    public static void deleteUserChatRecord(String userId) {
        int ret = 0;
        Cache cache = UCSApplication.getInstance().getCache();
        DatabaseProxy dbProxy = UCSApplication.getInstance().getDatabaseProxy();
        if (userId.equals(Cache.DialoguingUri)) {
            cache.getMsgRecordTable().clear();
        }
        cache.getScheduleTable().delete(userId);
        List<MsgRecord> records = dbProxy.getMsgRecordBySenderId(Cache.currentUser.getUserId(), userId);
        // Groups the share-count decrements, the record deletion and the user update so they end
        // together.
        dbProxy.beginTransaction();
        try {
        for (MsgRecord msgRecord : records) {
            int type = msgRecord.getMsgType();
            // records of types 0, 4 and 5 carry no file
            if ((type != 0) && (type != 4) && (type != 5)) {
                dbProxy.updataFileInfoShareCount(msgRecord.getFileId(), -1);
            }
        }
        ret += dbProxy.deleteMsgRecordBySenderId(Cache.currentUser.getUserId(), userId);
        UserInfo user = cache.getUserInfoTable().get(userId);
        // Resets the last refresh time to 0 on the cached user before its values are written back.
        user.setLastRefreshTime(0);
        ret += dbProxy.updateUserInfo(userId, Cache.currentUser.getUserId(), user.getContentValues());
        // setTransactionSuccessful runs only when the two return values sum to 0. Otherwise the
        // finally block ends the transaction without marking it successful.
        if (ret == 0) {
            dbProxy.setTransactionSuccessful();
        }
        } finally {
            dbProxy.endTransaction();
        }
        // Runs after endTransaction, so the sweep sees the result of the transaction.
        deleteAllEmptyFileInfo();
    }

    /**
     * Mirrors deleteUserChatRecord for a group: records are selected by group id, and the
     * GroupInfo's refresh time is reset. The same ret == 0 rule decides whether the transaction is
     * marked successful.
     */
    public static void deleteGroupChatRecord(String groupId) {
        int ret = 0;
        Cache cache = UCSApplication.getInstance().getCache();
        DatabaseProxy dbProxy = UCSApplication.getInstance().getDatabaseProxy();
        if (groupId.equals(Cache.DialoguingUri)) {
            cache.getMsgRecordTable().clear();
        }
        cache.getScheduleTable().delete(groupId);
        List<MsgRecord> records = dbProxy.getMsgRecordByGroupId(Cache.currentUser.getUserId(), groupId);
        dbProxy.beginTransaction();
        try {
        for (MsgRecord msgRecord : records) {
            int type = msgRecord.getMsgType();
            // records of types 0, 4 and 5 carry no file
            if ((type != 0) && (type != 4) && (type != 5)) {
                dbProxy.updataFileInfoShareCount(msgRecord.getFileId(), -1);
            }
        }
        ret += dbProxy.deleteMsgRecordByGroupId(Cache.currentUser.getUserId(), groupId);
        GroupInfo group = cache.getGroupInfoTable().get(groupId);
        group.setLastRefreshTime(0);
        ret += dbProxy.updateGroupInfo(groupId, Cache.currentUser.getUserId(), group.getContentValues());
        if (ret == 0) {
            dbProxy.setTransactionSuccessful();
        }
        } finally {
            dbProxy.endTransaction();
        }
        deleteAllEmptyFileInfo();
    }

    /**
     * Returns 0 for null input. Otherwise it returns whatever the database proxy reports for
     * deleting the row by file id. The row is deleted even if the disk deletes fail, because their
     * results are ignored.
     */
    public static int deleteFileInfo(FileInfo fileInfo) {
        if (fileInfo == null) {
            return 0;
        }
        if (!TextUtils.isEmpty(fileInfo.getFilePath())) {
            File file = new File(fileInfo.getFilePath());
            if (file.exists()) {
                file.delete();
            }
        }
        // The thumbnail is removed only when its path exists and names a regular file, so a
        // directory path is left alone.
        if (!TextUtils.isEmpty(fileInfo.getThumbnailPath())) {
            File thumFile = new File(fileInfo.getThumbnailPath());
            if (thumFile.exists() && thumFile.isFile()) {
                thumFile.delete();
            }
        }
        return UCSApplication.getInstance().getDatabaseProxy().deleteFileInfo(fileInfo.getFileId());
    }

    /**
     * Each record first goes through deleteFileInfo, which removes its files from disk and its row
     * by id. The bulk delete afterwards clears any empty rows that remain.
     */
    public static void deleteAllEmptyFileInfo() {
        List<FileInfo> fileList = UCSApplication.getInstance().getDatabaseProxy().getAllEmptyFileInfo();
        for (FileInfo fileInfo : fileList) {
            deleteFileInfo(fileInfo);
        }
        UCSApplication.getInstance().getDatabaseProxy().deleteAllEmptyFileInfo();
    }

    /**
     * 解散发布群组或退出发布群组
     * 
     * @param groupId
     */
    public void deleteOrQuitGroup(String groupId) {

        // Does nothing when the group is not in the cache.
        GroupInfo group = cache.getGroupInfoTable().get(groupId);
        if (null == group) {
            return;
        }
        // The creator dissolves the group. Any other member leaves it, and the group name is
        // passed along.
        if (group.getCreatorId().equals(Cache.currentUser.getUserId())) {
            ImUiInterface.deleteOnePublicGroup(groupId);
        } else {
            ImUiInterface.leavePublicGroup(groupId, group.getGroupName());
        }

    }

    /**
     * Posts the user id. A reply is broadcast only when the HTTP code is 0 and the JSON parses.
     */
    public static void queryNames(final String userId) {
        QueryNamesRequest request = new QueryNamesRequest(new HttpRequest.HttpCallback() {

            @Override
            public void callBack(InputStream is, int code) {
                if (code == 0) {
                    try {
                        JSONObject json = new JSONObject(HttpRequest.inputStream2String(is));
                        String username = "";
                        // username is optional and defaults to "". nickname is required: if it is
                        // missing, getString throws, the exception is logged and no message is
                        // sent.
                        if (json.has("username")) {
                            username = json.getString("username");
                        }
                        String nickname = json.getString("nickname");
                        // The broadcast carries what 93, the user id as obj, and both names in its
                        // data bundle.
                        Message msg = Message.obtain();
                        msg.what = 93;
                        msg.obj = userId;
                        msg.getData().putString("username", username);
                        msg.getData().putString("nickname", nickname);
                        Utils.sendAllMessage(msg);
                    } catch (Exception e) {
                        UcsLog.e(TAG, e.getMessage(), e);
                    }
                }

            }
        });
        request.setPara(userId).httpPost();
    }

    /**
     * Always sends exactly one message with what 80 to mHandler. ReturnCode 200, 401, 402 and 403
     * map to arg1 7, 8, 9 and 10. Any other code, a parse failure or a non-zero HTTP code gives 6.
     * For example, {"ReturnCode":"402"} yields arg1 9.
     */
    public void sendValidationCode(String userId, String tempPhone, String validationCode, String type) {
        new BindMobileSMSRequest(new HttpRequest.HttpCallback() {

            @Override
            public void callBack(InputStream is, int code) {
                Message message = Message.obtain();
                message.what = 80;
                if (code == 0) {
                    try {
                        JSONObject json = new JSONObject(HttpRequest.inputStream2String(is));
                        String resultCode = json.getString("ReturnCode");
                        if ("200".equals(resultCode)) {
                            message.arg1 = 7;
                        } else if ("401".equals(resultCode)) {
                            message.arg1 = 8;
                        } else if ("402".equals(resultCode)) {
                            message.arg1 = 9;
                        } else if ("403".equals(resultCode)) {
                            message.arg1 = 10;
                        } else {
                            message.arg1 = 6;
                        }
                    } catch (Exception e) {
                        message.arg1 = 6;
                    }
                } else {
                    message.arg1 = 6;
                }
                mHandler.sendMessage(message);
            }
        }).setUserId(userId).setUserMobile(tempPhone).setOperFlag(type).setSMContent(validationCode).httpPost();
    }

    /**
     * Uses the same mapping as sendValidationCode, except that a 200 splits on type: "0" gives
     * arg1 12 and any other value gives 11. type is final because the callback reads it.
     */
    public void doBindMobileOperator(String userId, String userMobile, final String type) {
        new BindMobileRequest(new HttpRequest.HttpCallback() {
            @Override
            public void callBack(InputStream is, int code) {
                Message message = Message.obtain();
                message.what = 80;
                if (code == 0) {
                    try {
                        JSONObject json = new JSONObject(HttpRequest.inputStream2String(is));
                        String resultCode = json.getString("ReturnCode");
                        UcsLog.d(TAG, "resultCode=" + resultCode);
                        if ("200".equals(resultCode)) {
                            if ("0".equals(type)) {
                                message.arg1 = 12;
                            } else {
                                message.arg1 = 11;
                            }
                        } else if ("401".equals(resultCode)) {
                            message.arg1 = 8;
                        } else if ("402".equals(resultCode)) {
                            message.arg1 = 9;
                        } else if ("403".equals(resultCode)) {
                            message.arg1 = 10;
                        } else {
                            message.arg1 = 6;
                        }
                    } catch (Exception e) {
                        message.arg1 = 6;
                    }
                } else {
                    message.arg1 = 6;
                }
                // The handler set at construction gets the result, not the handlers in the shared
                // map.
                mHandler.sendMessage(message);
            }
        }).setUserId(userId).setUserMobile(userMobile).setOperFlag(type).httpPost();
    }

    /**
     * mHandler is left set, so callbacks of requests still in flight still post to it after
     * destroy().
     */
    public void destroy() {
        cache.getHandlerMap().remove(mName, mHandler);
    }

}
