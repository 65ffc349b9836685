/*
 * Contact operations for one registered key: the constructor puts the handler into SdkConfig's
 * concurrent map under the key, and unregister removes that pair. The static deleteUser and
 * deleteGroup follow the same order. They clear the message helper when the peer equals
 * xcapDomain, drop its presence entry, set phone register status -1 for the peer's file-bearing
 * messages, and run the database writes inside one transaction. They then sweep local files. The
 * instance request methods post API requests whose callbacks, such as ImageUploadCallback, report
 * back through the stored handler.
 */
package com.talletia.ucs.sdk.action;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.sdk.request.api.AuthCodeRequest;
import com.talletia.ucs.sdk.request.api.BindMobileAuthCodeRequest;
import com.talletia.ucs.sdk.request.api.UserImageUploadRequest;

import java.io.File;
import java.util.List;

/**
 * 联系人控制类
 */
public class ContactController {
    /**
     * 类的Tag
     */
    static final String TAG = ContactController.class.getSimpleName();
    /**
     * SDK相关参数配置类
     */
    private SdkConfig config = UCSApplication.getInstance().getSdkConfig();
    /**
     * 数据库操作类
     */
    private UcsDatabase database = UCSApplication.getInstance().getUcsDatabase();
    /**
     * 当前对象的Id
     */
    private String userId;
    /**
     * 消息处理句柄
     */
    Handler handler;

    /**
     * 创建联系人控制对象
     * @param key 当前对象的Id
     * @param handler 消息处理句柄
     */
    public ContactController(String key, Handler handler) {
        // The handler is published in the shared map under the key before the fields are set.
        config.getConcurrentMap().put(key, handler);
        userId = key;
        this.handler = handler;
    }

    /**
     * 删除文件
     *
     * @param info 文件信息对象
     * @return 删除的文件的条数
     */
    public static int deleteLocalFiles(FileInfo info) {
        // Only database rows are counted; files removed from disk add nothing, and a null info
        // returns 0 without touching anything.
        int deletedRows = 0;
        if (info == null) {
            return deletedRows;
        }

        if (!TextUtils.isEmpty(info.getFilePath())) {// 删除本地文件
            File file = new File(info.getFilePath());
            // The file path is not checked with isFile as the thumbnail path is, so a directory
            // there is passed to delete, which removes only an empty one.
            if (file.exists()) {
                // The boolean from delete is ignored, so a file that cannot be removed does not
                // stop the database step.
                file.delete();
            }
        }

        if (!TextUtils.isEmpty(info.getThumbnailPath())) {
            File file = new File(info.getThumbnailPath());
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
        // 删除本地数据库中文件信息
        deletedRows += UCSApplication.getInstance().getUcsDatabase().deleteNewInviteMsg(info.getFileId());
        return deletedRows;
    }

    /**
     * 删除用户
     *
     * @param peerId 用户Id
     */
    public static void deleteUser(String peerId) {
        // peerId must be non-null because equals is called on it directly, and
        // SdkConfig.currentUser must be set because its user id scopes every query below.
        SdkConfig sdkConfig = UCSApplication.getInstance().getSdkConfig();
        UcsDatabase database = UCSApplication.getInstance().getUcsDatabase();
        int affectedRows = 0;
        // 删除聊天会话
        if (peerId.equals(SdkConfig.xcapDomain)) {
            // 清空会话
            sdkConfig.getMessageHelper().clear();
        }
        // 删除事件订阅
        sdkConfig.getPresenceHelper().remove(peerId);

        // 取当前账号自定联系人会话记录
        List<ChatMessage> chatList =
                database.queryMsgRecordsBetween(SdkConfig.currentUser.getUserId(), peerId);
        // The transaction opens after the message list is read, so the status updates, the
        // collection delete and the user update are ended together by endTransaction.
        database.beginTransaction();
        for (ChatMessage chatMessage : chatList) {
            // Messages of type 0, 4 and 5 are skipped; every other type has the phone register
            // status of its file id set to -1.
            if (chatMessage.getMsgType() != 0 &&
                    chatMessage.getMsgType() != 4
                    && chatMessage.getMsgType() != 5) {
                // 更新Phone注册状态
                database.updatePhoneRegisterStatus(chatMessage.getFileId(), -1);
            }
        }
        // Only the deleteCollectionInfo and updateUserInfo results feed the sum; the
        // updatePhoneRegisterStatus results are not checked.
        affectedRows += database.deleteCollectionInfo(SdkConfig.currentUser.getUserId(), peerId);

        // 用户删除标志位
        UserInfo info = sdkConfig.getRegisterHelper().getUser(peerId);
        // Writing a last refresh time of 0 back through toContentValues is how the deletion is
        // recorded on the user row.
        info.setLastRefreshTime(0L);
        affectedRows += database.updateUserInfo(peerId, SdkConfig.currentUser.getUserId(), info.toContentValues());

        // UcsDatabase returns 0 for success and -1 for failure, so 0 means every step worked.
        if (affectedRows == 0) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();
        // 删除文件
        deleteAllLocalFiles();
    }

    /**
     * 删除群组
     *
     * @param peerId 群组Id
     */
    public static void deleteGroup(String peerId) {
        // Same sequence as deleteUser, except that it reads queryNewInviteList, sums
        // deleteFriendRecommend, and skips the member update when getGroup returns null.
        SdkConfig sdkConfig = UCSApplication.getInstance().getSdkConfig();
        UcsDatabase database = UCSApplication.getInstance().getUcsDatabase();
        int affectedRows = 0;
        // 删除聊天会话
        if (peerId.equals(SdkConfig.xcapDomain)) {
            // 清空会话
            sdkConfig.getMessageHelper().clear();
        }
        // 删除事件订阅
        sdkConfig.getPresenceHelper().remove(peerId);

        // 取当前账号自定联系人会话记录
        List<ChatMessage> chatList =
                database.queryNewInviteList(SdkConfig.currentUser.getUserId(), peerId);
        database.beginTransaction();
        for (ChatMessage chatMessage : chatList) {
            if (chatMessage.getMsgType() != 0 &&
                    chatMessage.getMsgType() != 4
                    && chatMessage.getMsgType() != 5) {
                // 更新Phone注册状态
                database.updatePhoneRegisterStatus(chatMessage.getFileId(), -1);
            }
        }
        affectedRows += database.deleteFriendRecommend(SdkConfig.currentUser.getUserId(), peerId);

        // 群组删除标志位
        GroupInfo info = sdkConfig.getCallHelper().getGroup(peerId);
        // With no cached group, only deleteFriendRecommend's result decides whether the
        // transaction is marked successful.
        if (info != null) {
            info.setLastRefreshTime(0L);
            affectedRows += database.updateGroupMember(peerId, SdkConfig.currentUser.getUserId(), info.toContentValues());
        }

        if (affectedRows == 0) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();
        // 删除文件
        deleteAllLocalFiles();
    }

    /**
     * 删除所有文件信息
     */
    private static void deleteAllLocalFiles() {
        // Walks only the file rows that no message shares any more (shareCount below 1), so
        // deleting one contact removes the files that only its messages used.
        List<FileInfo> infoList = UCSApplication.getInstance().getUcsDatabase().queryFileInfoAll();
        // Each row goes through deleteLocalFiles, which removes its file and thumbnail from disk
        // and calls deleteNewInviteMsg with its file id; the returned counts are discarded.
        for (FileInfo info : infoList) {
            deleteLocalFiles(info);
        }
        // 清空本地数据库中文件信息
        UCSApplication.getInstance().getUcsDatabase().countFileInfo();
    }

    /**
     * 注销
     */
    public final void unregister() {
        // The two-argument remove drops the entry only while the key still maps to this
        // controller's handler, so a newer registration under the same key survives.
        config.getConcurrentMap().remove(userId, handler);
    }

    /**
     * 修改用户信息备注名
     *
     * @param peerId 用户Id
     * @param remark 要修改的备注
     */
    public final void updateUser(String peerId, String remark) {
        // The user from getUser is used without a null check; the remark is written through
        // updateUserInfo using the user's own id and owner id.
        UserInfo user = config.getRegisterHelper().getUser(peerId);
        user.setRemark(remark);
        database.updateUserInfo(user.getUserId(), user.getOwnerId(), user.toContentValues());

        Message msg = Message.obtain();
        msg.what = 16;
        msg.obj = peerId;
        msg.arg1 = 1;// 成功

        // arg1 is 1 on every call, whatever updateUserInfo returned.
        SystemUtil.broadcastMessage(msg);
    }

    /**
     * 验证手机号码
     *
     * @param account 账号
     * @param phone   手机号码
     * @param content 内容
     */
    public final void sendRequest(String account, String phone, String content) {
        // content serves as the request's oper flag and is also handed to AuthCodeCallback; the
        // reply arrives on that callback, not here.
        new AuthCodeRequest(new AuthCodeCallback(this, content))
                .setUserLogin(account)
                .setUserMobile(phone)
                .setOperFlag(content)
                .postWithoutSession();
    }

    /**
     * 绑定手机号码
     *
     * @param account   账号
     * @param phone     手机号码
     * @param authCode  验证码
     * @param operation 操作
     */
    public final void updateGroup(String account, String phone, String authCode, String
            operation) {
        // Posts a bind-mobile auth code request that carries the account, phone and operation
        // flag, with the auth code as SM content; BindMobileCallback handles the reply.
        new BindMobileAuthCodeRequest(new BindMobileCallback(this))
                .setUserLogin(account)
                .setUserMobile(phone)
                .setOperFlag(operation)
                .setSmContent(authCode)
                .postWithoutSession();
    }

    /**
     * 上传用户头像
     *
     * @param peerId  用户Id
     * @param content 用户头像
     */
    public final void uploadImage(String peerId, byte[] content) {
        // new String(byte[]) decodes with the platform default charset, so content is expected to
        // be text such as an encoded image; null content throws NullPointerException.
        String encodeImage = new String(content);
        new UserImageUploadRequest(new ImageUploadCallback(this))
                .setUserLogin(peerId)
                .setImage(encodeImage).postWithoutSession();
    }

    /**
     * 退出/解散群组
     *
     * @param groupId 群组Id
     */
    public final void quitOrDisbandGroup(String groupId) {
        // Nothing is sent when the group is not cached. Otherwise the creator id is compared with
        // the current user's id, so both the creator id and SdkConfig.currentUser must be
        // non-null.
        GroupInfo group = config.getCallHelper().getGroup(groupId);
        if (group != null) {
            if (group.getCreatorId().equals(SdkConfig.currentUser.getUserId())) {
                // 解散群组
                ImsCommands.deletePublicGroup(groupId);
            } else {
                // 退出群组
                ImsCommands.leavePublicGroup(groupId);
            }
        }
    }
}
