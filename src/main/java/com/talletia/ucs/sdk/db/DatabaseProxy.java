/*
 * Gives the rest of the SDK one object through which its local SQLite tables are read and written.
 * The constructor builds a DatabaseHelper, opens a writable and a readable handle from it, then
 * hands that same helper to one DAO per table. After that, each public method forwards its
 * arguments to one DAO. Reads come back unchanged, while most writes pass the DAO's count or id
 * through resultValue, so callers see only 0 or -1. The transaction calls act on the writable
 * handle and must run in begin, mark-successful, end order, and close releases both handles.
 */
package com.talletia.ucs.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.db.dao.CollectionDAO;
import com.talletia.ucs.sdk.db.dao.FileInfoDAO;
import com.talletia.ucs.sdk.db.dao.FriendRecommendDAO;
import com.talletia.ucs.sdk.db.dao.GroupInfoDAO;
import com.talletia.ucs.sdk.db.dao.GroupMemberDAO;
import com.talletia.ucs.sdk.db.dao.MsgRecordDAO;
import com.talletia.ucs.sdk.db.dao.NewInviteDAO;
import com.talletia.ucs.sdk.db.dao.NewInviteMsgDAO;
import com.talletia.ucs.sdk.db.dao.NewsInfoDAO;
import com.talletia.ucs.sdk.db.dao.PhoneRegisterDAO;
import com.talletia.ucs.sdk.db.dao.PublicInfoDAO;
import com.talletia.ucs.sdk.db.dao.SpecialListDAO;
import com.talletia.ucs.sdk.db.dao.UserAccountDAO;
import com.talletia.ucs.sdk.db.dao.UserBehaviourDAO;
import com.talletia.ucs.sdk.db.dao.UserFastReplyDAO;
import com.talletia.ucs.sdk.db.dao.UserFasterGroupDAO;
import com.talletia.ucs.sdk.db.dao.UserInfoDAO;
import com.talletia.ucs.sdk.entity.Collection;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.MsgRecord;
import com.talletia.ucs.sdk.entity.NewInvite;
import com.talletia.ucs.sdk.entity.NewInviteMsg;
import com.talletia.ucs.sdk.entity.NewsInfo;
import com.talletia.ucs.sdk.entity.PhoneRegister;
import com.talletia.ucs.sdk.entity.PublicInfo;
import com.talletia.ucs.sdk.entity.SpecialList;
import com.talletia.ucs.sdk.entity.UserAccount;
import com.talletia.ucs.sdk.entity.UserBehaviour;
import com.talletia.ucs.sdk.entity.UserFastReply;
import com.talletia.ucs.sdk.entity.UserFasterGroup;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.List;

/**
 * Holds only the DAO references and the two handles, all set in the constructor. It adds no
 * locking of its own, so calls from several threads reach the DAOs and SQLiteDatabase directly.
 */
public class DatabaseProxy {
    /**
     * Each DAO field is assigned once, in init, and every DAO is built from the same helper
     * instance.
     */
    private UserAccountDAO mUserAccountDAO;
    private UserInfoDAO mUserInfoDAO;
    private GroupInfoDAO mGroupInfoDAO;
    private GroupMemberDAO mGroupMemberDAO;
    private MsgRecordDAO mMsgRecordDAO;
    private FileInfoDAO mFileInfoDAO;
    private NewsInfoDAO mNewsInfoDAO;
    private UserFastReplyDAO mUserFastReplyDAO;
    private UserBehaviourDAO mUserBehaviourDAO;
    private PhoneRegisterDAO mPhoneRegisterDAO;
    private NewInviteDAO mNewInviteDAO;
    private NewInviteMsgDAO mNewInviteMsgDAO;
    private UserFasterGroupDAO mUserFasterGroupDAO;
    private CollectionDAO mCollectionDAO;
    private PublicInfoDAO mPublicInfoDAO;
    private FriendRecommendDAO mFriendRecommendDAO;
    /**
     * Every SpecialList call takes a type int alongside the owner, so reads, updates and deletes
     * are scoped to one type at a time.
     */
    private SpecialListDAO mSpecialListDAO;

    /**
     * Used here only by close and the three transaction methods. The DAOs never receive this
     * reference; they get the helper instead.
     */
    private SQLiteDatabase mWritableDb;
    /**
     * Kept only so close can release it. No query in this class goes through it, because reads run
     * inside the DAOs.
     */
    private SQLiteDatabase mReadableDb;

    public DatabaseProxy(Context context) {
        // Creating a SQLiteOpenHelper does not open the file; opening happens on the next get
        // call.
        SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
        // Opening the writable handle runs the helper's create or upgrade step when needed, on the
        // calling thread. Constructing this proxy can therefore block on disk I/O, and it can
        // throw SQLiteException if the file cannot be opened.
        mWritableDb = dbHelper.getWritableDatabase();
        // Fetched after the writable handle, so any create or upgrade step has already finished
        // when this opens.
        mReadableDb = dbHelper.getReadableDatabase();
        // Runs last, so every DAO field is set before the constructor returns and no public method
        // can meet an unassigned DAO.
        init(dbHelper);
    }

    // initialize DAO objects.
    private void init(SQLiteOpenHelper dbHelper) {
        // user information tables.
        mUserAccountDAO = new UserAccountDAO(dbHelper);
        // The order of these assignments does not matter to this class, since it uses no DAO until
        // init has returned.
        mUserInfoDAO = new UserInfoDAO(dbHelper);
        mGroupInfoDAO = new GroupInfoDAO(dbHelper);
        mGroupMemberDAO = new GroupMemberDAO(dbHelper);

        // message related tables.
        mMsgRecordDAO = new MsgRecordDAO(dbHelper);
        mFileInfoDAO = new FileInfoDAO(dbHelper);

        // news table.
        mNewsInfoDAO = new NewsInfoDAO(dbHelper);

        // some behaviour information tables.
        mUserFastReplyDAO = new UserFastReplyDAO(dbHelper);
        mUserBehaviourDAO = new UserBehaviourDAO(dbHelper);

        // phone register related tables.
        mPhoneRegisterDAO = new PhoneRegisterDAO(dbHelper);

        // some invite information table.
        mNewInviteDAO = new NewInviteDAO(dbHelper);
        mNewInviteMsgDAO = new NewInviteMsgDAO(dbHelper);

        // fasterGroup information tables.
        mUserFasterGroupDAO = new UserFasterGroupDAO(dbHelper);

        // Collection information tables.
        mCollectionDAO = new CollectionDAO(dbHelper);

        // public information tables.
        mPublicInfoDAO = new PublicInfoDAO(dbHelper);

        // recommended user information tables.
        mFriendRecommendDAO = new FriendRecommendDAO(dbHelper);

        // special list information tables.
        mSpecialListDAO = new SpecialListDAO(dbHelper);
    }

    // close database.
    public void close() {
        // Closes the writable handle before the readable one. This class never reopens either
        // handle and never clears the DAO fields.
        mWritableDb.close();
        mReadableDb.close();
    }

    // return value. success, 0; failed -1.
    private int resultValue(long ret) {
        // Widens an int row count or a long insert result to long and treats any value from 0
        // upward as success. For example, an update matching 3 rows gives 3 and maps to 0. One
        // matching no rows gives 0, which also maps to 0. An insert returning 42 maps to 0. Only
        // -1 or lower maps to -1, so callers cannot tell "nothing changed" from "rows changed".
        return (ret > -1) ? 0 : -1;
    }

    // for database transaction.
    public void beginTransaction() {
        // Call endTransaction in a finally block after this. Call setTransactionSuccessful only
        // once every write has succeeded, because endTransaction commits only when that mark is
        // set.
        mWritableDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        // Only marks the transaction; nothing is committed until endTransaction runs on the same
        // thread.
        mWritableDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        // Commits if setTransactionSuccessful was called since beginTransaction; otherwise rolls
        // back every write made inside the transaction.
        mWritableDb.endTransaction();
    }

    // for user account table.
    public List<UserAccount> getAllUserAccount() {
        // Read methods return the DAO result untouched, so whatever the DAO yields for no match
        // reaches the caller as is.
        return mUserAccountDAO.getAllUserAccount();
    }

    public UserAccount getUserAccount(String account) {
        return mUserAccountDAO.getUserAccount(account);
    }

    public int updateUserAccount(String account, ContentValues values) {
        // The DAO's row count goes through resultValue, so updating an account that does not exist
        // still returns 0.
        int ret = mUserAccountDAO.updateUserAccount(account, values);
        return resultValue(ret);
    }

    public int insertUserAccount(ContentValues values) {
        // The long result of insert is mapped the same way, so the value itself is not passed on.
        // Only insertNewInvite returns it unmapped.
        long ret = mUserAccountDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteAllUserAccount() {
        // Returns 0 on an empty table too, since deleting zero rows is still a non-negative count.
        int ret = mUserAccountDAO.deleteAllUserAccount();
        return resultValue(ret);
    }

    public int deleteUserAccount(String account) {
        int ret = mUserAccountDAO.deleteUserAccount(account);
        return resultValue(ret);
    }

    // for all user information table.
    public List<UserInfo> getAllUserInfo() {
        return mUserInfoDAO.getAllUserInfo();
    }

    /**
     * With ownerId alone this returns a list. The two-argument overload below returns one record
     * for a user under that owner.
     */
    public List<UserInfo> getUserInfo(String ownerId) {
        return mUserInfoDAO.getUserInfo(ownerId);
    }

    /**
     * Temporary user info has its own read and delete calls, getTempUserInfo and
     * deleteTempUserInfo, separate from the owner's regular list.
     */
    public List<UserInfo> getTempUserInfo(String ownerId) {
        return mUserInfoDAO.getTempUserInfo(ownerId);
    }

    public UserInfo getUserInfo(String userId, String ownerId) {
        return mUserInfoDAO.getUserInfo(userId, ownerId);
    }

    public int updateUserInfo(String userId, String ownerId, ContentValues values) {
        int ret = mUserInfoDAO.updateUserInfo(userId, ownerId, values);
        return resultValue(ret);
    }

    public int insertUserInfo(ContentValues values) {
        long ret = mUserInfoDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteAllUserInfo() {
        int ret = mUserInfoDAO.deleteAllUserInfo();
        return resultValue(ret);
    }

    /**
     * deleteUserInfo, deleteTempUserInfo and deletePublicUserInfo each pass the same ownerId to a
     * different DAO method. The two-argument deleteUserInfo targets a single user under that
     * owner.
     */
    public int deleteUserInfo(String ownerId) {
        int ret = mUserInfoDAO.deleteUserInfo(ownerId);
        return resultValue(ret);
    }

    public int deleteTempUserInfo(String ownerId) {
        int ret = mUserInfoDAO.deleteTempUserInfo(ownerId);
        return resultValue(ret);
    }

    public int deletePublicUserInfo(String ownerId) {
        int ret = mUserInfoDAO.deletePublicUserInfo(ownerId);
        return resultValue(ret);
    }

    /**
     * userId comes before ownerId. Both are Strings, so swapping them compiles without warning.
     */
    public int deleteUserInfo(String userId, String ownerId) {
        int ret = mUserInfoDAO.deleteUserInfo(userId, ownerId);
        return resultValue(ret);
    }

    // for all group information table.
    public List<GroupInfo> getAllGroupInfo() {
        return mGroupInfoDAO.getAllGroupInfo();
    }

    /**
     * One argument returns a list for the owner; the two-argument overload returns a single group
     * record.
     */
    public List<GroupInfo> getGroupInfo(String ownerId) {
        return mGroupInfoDAO.getGroupInfo(ownerId);
    }

    public GroupInfo getGroupInfo(String groupId, String ownerId) {
        return mGroupInfoDAO.getGroupInfo(groupId, ownerId);
    }

    public int updateGroupInfo(String groupId, String ownerId, ContentValues values) {
        int ret = mGroupInfoDAO.updateGroupInfo(groupId, ownerId, values);
        return resultValue(ret);
    }

    public int insertGroupInfo(ContentValues values) {
        long ret = mGroupInfoDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteAllGroupInfo() {
        int ret = mGroupInfoDAO.deleteAllGroupInfo();
        return resultValue(ret);
    }

    public int deleteGroupInfo(String ownerId) {
        int ret = mGroupInfoDAO.deleteGroupInfo(ownerId);
        return resultValue(ret);
    }

    /**
     * groupId comes first, then ownerId. Both are Strings, so a swapped call still compiles.
     */
    public int deleteGroupInfo(String groupId, String ownerId) {
        int ret = mGroupInfoDAO.deleteGroupInfo(groupId, ownerId);
        return resultValue(ret);
    }

    // for group member table.
    public List<GroupMember> getGroupMember(String groupId) {
        // Group members are looked up by groupId alone, with no ownerId, unlike the group info
        // calls above.
        return mGroupMemberDAO.getGroupMember(groupId);
    }

    public GroupMember getGroupMember(String groupId, String userId) {
        return mGroupMemberDAO.getGroupMember(groupId, userId);
    }

    public int updateGroupMember(String groupId, String userId, ContentValues values) {
        int ret = mGroupMemberDAO.updateGroupMember(groupId, userId, values);
        return resultValue(ret);
    }

    public int insertGroupMember(ContentValues values) {
        long ret = mGroupMemberDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteAllGroupMember() {
        int ret = mGroupMemberDAO.deleteAllGroupMember();
        return resultValue(ret);
    }

    /**
     * With groupId alone, the delete covers that group's member rows. The overload below adds
     * userId to target one member.
     */
    public int deleteGroupMember(String groupId) {
        int ret = mGroupMemberDAO.deleteGroupMember(groupId);
        return resultValue(ret);
    }

    public int deleteGroupMember(String groupId, String userId) {
        int ret = mGroupMemberDAO.deleteGroupMember(groupId, userId);
        return resultValue(ret);
    }

    // for message record information table.
    public boolean isMsgExist(String msgId, String ownerId) {
        // The only null check in this class: a null msgId or ownerId returns false without
        // reaching the DAO. Every other method passes nulls straight to its DAO.
        if(msgId == null || ownerId == null){
            return false;
        }
        return mMsgRecordDAO.isMsgExist(msgId, ownerId);
    }

    /**
     * Takes msgId first, then ownerId, while most other message methods take ownerId first. Both
     * are Strings, so mixing up the order compiles.
     */
    public MsgRecord getMsgRecordByMsgId(String msgId, String ownerId) {
        return mMsgRecordDAO.getMsgRecordByMsgId(msgId, ownerId);
    }

    public List<MsgRecord> getMsgRecord(String ownerId) {
        return mMsgRecordDAO.getMsgRecord(ownerId);
    }

    /**
     * Conversations with one user are keyed by targetId, and group ones by groupId. The same split
     * repeats in the type, latest, sendtime, key search, read and delete methods below.
     */
    public List<MsgRecord> getMsgRecordBySenderId(String ownerId, String targetId) {
        return mMsgRecordDAO.getMsgRecordBySenderId(ownerId, targetId);
    }

    public List<MsgRecord> getMsgRecordByGroupId(String ownerId, String groupId) {
        return mMsgRecordDAO.getMsgRecordByGroupId(ownerId, groupId);
    }

    public List<MsgRecord> getUserMsgRecordByMsgType(String ownerId, String targetId,
            int msgType) {
        return mMsgRecordDAO.getUserMsgRecordByMsgType(ownerId, targetId, msgType);
    }

    public List<MsgRecord> getGroupMsgRecordByMsgType(String ownerId, String groupId,
            int msgType) {
        return mMsgRecordDAO.getGroupMsgRecordByMsgType(ownerId, groupId, msgType);
    }

    public MsgRecord getSenderLastestMessage(String ownerId, String targetId) {
        return mMsgRecordDAO.getSenderLastestMessage(ownerId, targetId);
    }

    public MsgRecord getGroupLastestMessage(String ownerId, String groupId) {
        return mMsgRecordDAO.getGroupLastestMessage(ownerId, groupId);
    }

    public List<MsgRecord> getUnReadMsgRecord(String ownerId) {
        return mMsgRecordDAO.getUnReadMsgRecord(ownerId);
    }

    public List<MsgRecord> getSenderMsgRecordBySendtime(String ownerId, String targetId,
            long minTime) {
        // minTime is a long passed to the DAO without any unit conversion here.
        return mMsgRecordDAO.getSenderMsgRecordBySendtime(ownerId, targetId, minTime);
    }

    public List<MsgRecord> getGroupMsgRecordBySendtime(String ownerId, String groupId,
            long minTime) {
        return mMsgRecordDAO.getGroupMsgRecordBySendtime(ownerId, groupId, minTime);
    }

    public List<MsgRecord> getNextSenderMsgRecordBySendtime(String ownerId, String targetId,
            long minTime) {
        // The Next variants take exactly the same arguments as the plain ones and differ only in
        // which DAO query runs.
        return mMsgRecordDAO.getNextSenderMsgRecordBySendtime(ownerId, targetId, minTime);
    }

    public List<MsgRecord> getNextGroupMsgRecordBySendtime(String ownerId, String groupId,
            long minTime) {
        return mMsgRecordDAO.getNextGroupMsgRecordBySendtime(ownerId, groupId, minTime);
    }

    public List<MsgRecord> querySenderMsgRecordByKey(String ownerId, String targetId, String key) {
        // key is handed to the DAO unchanged; no escaping or wildcard handling happens in this
        // class.
        return mMsgRecordDAO.querySenderMsgRecordByKey(ownerId, targetId, key);
    }

    public List<MsgRecord> queryGroupMsgRecordByKey(String ownerId, String groupId, String key) {
        return mMsgRecordDAO.queryGroupMsgRecordByKey(ownerId, groupId, key);
    }

    public int getGroupMsgRecordNumber(String ownerId, String groupId) {
        // Returns the DAO's number directly, without resultValue, so the caller gets the real
        // value rather than 0 or -1.
        return mMsgRecordDAO.getGroupMsgRecordNumber(ownerId, groupId);
    }

    public int readUserUnreadMsgRecord(String ownerId) {
        // The read methods return 0 whether the DAO reports many rows or none, so callers cannot
        // learn how many messages changed.
        int ret = mMsgRecordDAO.readUserUnreadMsgRecord(ownerId);
        return resultValue(ret);
    }

    public int readSenderUnreadMsgRecord(String ownerId, String targetId) {
        int ret = mMsgRecordDAO.readSenderUnreadMsgRecord(ownerId, targetId);
        return resultValue(ret);
    }

    public int readGroupUnreadMsgRecord(String ownerId, String groupId) {
        int ret = mMsgRecordDAO.readGroupUnreadMsgRecord(ownerId, groupId);
        return resultValue(ret);
    }

    public int updateSendingMsgToFailed(String ownerId) {
        // Takes only ownerId, so it is not limited to one conversation or group.
        int ret = mMsgRecordDAO.updateSendingMsgToFailed(ownerId);
        return resultValue(ret);
    }

    public int updateMsgRecord(String msgId, String ownerId, ContentValues values) {
        int ret = mMsgRecordDAO.updateMsgRecord(msgId, ownerId, values);
        return resultValue(ret);
    }

    public int insertMsgRecord(ContentValues values) {
        long ret = mMsgRecordDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteMsgRecord(String msgId, String ownerId) {
        // Removes by msgId and ownerId together. The methods below widen the scope to an owner, a
        // sender or a group.
        int ret = mMsgRecordDAO.deleteMsgRecord(msgId, ownerId);
        return resultValue(ret);
    }

    public int deleteMsgRecordByUser(String ownerId) {
        int ret = mMsgRecordDAO.deleteMsgRecordByUser(ownerId);
        return resultValue(ret);
    }

    public int deleteMsgRecordBySenderId(String ownerId, String targetId) {
        int ret = mMsgRecordDAO.deleteMsgRecordBySenderId(ownerId, targetId);
        return resultValue(ret);
    }

    public int deleteMsgRecordByGroupId(String ownerId, String groupId) {
        int ret = mMsgRecordDAO.deleteMsgRecordByGroupId(ownerId, groupId);
        return resultValue(ret);
    }

    public int deleteNoticeMsgRecord(String ownerId, String groupId,
            String targetId) {
        // ownerId, groupId and targetId are all Strings. Swapping groupId and targetId compiles
        // but sends each value into the other's place.
        int ret = mMsgRecordDAO.deleteNoticeMsgRecord(ownerId, groupId, targetId);
        return resultValue(ret);
    }

    // for file information table.
    public FileInfo getFileInfo(String fileId) {
        // File records are keyed by fileId alone, with no owner involved.
        return mFileInfoDAO.getFileInfo(fileId);
    }

    public List<FileInfo> getAllEmptyFileInfo() {
        // Pairs with deleteAllEmptyFileInfo, which removes through the DAO the empty file records
        // this lists.
        return mFileInfoDAO.getAllEmptyFileInfo();
    }

    public int playFile(String fileId) {
        // Returns 0 or -1 through resultValue, like the update methods.
        int ret = mFileInfoDAO.playFile(fileId);
        return resultValue(ret);
    }

    public int updateFileInfo(String fileId, ContentValues values) {
        int ret = mFileInfoDAO.updateFileInfo(fileId, values);
        return resultValue(ret);
    }

    public void updataFileInfoShareCount(String fileId, int count) {
        // The only write here whose result is dropped: it returns void, so a failed share-count
        // update is invisible to callers.
        mFileInfoDAO.updataFileInfoShareCount(fileId, count);
    }

    public int insertFileInfo(ContentValues values) {
        long ret = mFileInfoDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteFileInfo(String fileId) {
        int ret = mFileInfoDAO.deleteFileInfo(fileId);
        return resultValue(ret);
    }

    public int deleteAllEmptyFileInfo() {
        int ret = mFileInfoDAO.deleteAllEmptyFileInfo();
        return resultValue(ret);
    }

    // for news information table.
    public NewsInfo getNewsInfo(String newsId) {
        return mNewsInfoDAO.getNewsInfo(newsId);
    }

    public NewsInfo getLastestNewsInfo(String ownerId, String targetId) {
        // Takes ownerId first, then targetId.
        return mNewsInfoDAO.getLastestNewsInfo(ownerId, targetId);
    }

    public int updateNewsInfo(String newsId, ContentValues values) {
        int ret = mNewsInfoDAO.updateNewsInfo(newsId, values);
        return resultValue(ret);
    }

    public int insertNewsInfo(ContentValues values) {
        long ret = mNewsInfoDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteNewsInfo(String newsId) {
        int ret = mNewsInfoDAO.deleteNewsInfo(newsId);
        return resultValue(ret);
    }

    // for user FastReply table.
    public List<UserFastReply> getUserFastReply(String ownerId) {
        return mUserFastReplyDAO.getUserFastReply(ownerId);
    }

    public UserFastReply getUserFastReply(int id) {
        // Fast replies are listed by ownerId, but single-row reads, updates and deletes use the
        // int id.
        return mUserFastReplyDAO.getUserFastReply(id);
    }

    public int updateUserFastReply(int id, ContentValues values) {
        int ret = mUserFastReplyDAO.updateUserFastReply(id, values);
        return resultValue(ret);
    }

    public int insertUserFastReply(ContentValues values) {
        long ret = mUserFastReplyDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteUserFastReply(int id) {
        int ret = mUserFastReplyDAO.deleteUserFastReply(id);
        return resultValue(ret);
    }

    // for user behaviour table.
    public List<UserBehaviour> getUserBehaviour(String ownerId) {
        return mUserBehaviourDAO.getUserBehaviour(ownerId);
    }

    public UserBehaviour getUserBehaviour(int id) {
        // Follows the same pattern as fast replies: a list by ownerId, single rows by int id.
        return mUserBehaviourDAO.getUserBehaviour(id);
    }

    public int updateUserBehaviour(int id, ContentValues values) {
        int ret = mUserBehaviourDAO.updateUserBehaviour(id, values);
        return resultValue(ret);
    }

    public int insertUserBehaviour(ContentValues values) {
        long ret = mUserBehaviourDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteUserBehaviour(int id) {
        int ret = mUserBehaviourDAO.deleteUserBehaviour(id);
        return resultValue(ret);
    }

    // for PhoneRegister table.
    public List<PhoneRegister> getAllPhoneRegister() {
        return mPhoneRegisterDAO.getAllPhoneRegister();
    }

    public PhoneRegister getPhoneRegister(String UserPhone) {
        // Reads work by phone or by registerId. Update and delete accept only the phone, so a
        // caller holding just registerId has no direct way to change the row.
        return mPhoneRegisterDAO.getPhoneRegister(UserPhone);
    }

    public PhoneRegister getPhoneRegisterById(String registerId) {
        return mPhoneRegisterDAO.getPhoneRegisterById(registerId);
    }

    public int updatePhoneRegister(String UserPhone, ContentValues values) {
        int ret = mPhoneRegisterDAO.updatePhoneRegister(UserPhone, values);
        return resultValue(ret);
    }

    public int insertPhoneRegister(ContentValues values) {
        long ret = mPhoneRegisterDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteAllPhoneRegister() {
        int ret = mPhoneRegisterDAO.deleteAllPhoneRegister();
        return resultValue(ret);
    }

    public int deletePhoneRegister(String UserPhone) {
        int ret = mPhoneRegisterDAO.deletePhoneRegister(UserPhone);
        return resultValue(ret);
    }

    // for NewInvite table.
    public NewInvite getNewInvite(int id) {
        return mNewInviteDAO.getNewInvite(id);
    }

    public List<NewInvite> getUserNewInvite(String ownerId) {
        return mNewInviteDAO.getUserNewInvite(ownerId);
    }

    public List<NewInvite> getUserNewInviteFriend(String ownerId) {
        return mNewInviteDAO.getUserNewInviteFriend(ownerId);
    }

    public List<NewInvite> getUserNewInviteGroup(String ownerId) {
        return mNewInviteDAO.getUserNewInviteGroup(ownerId);
    }

    public boolean hasUnReadUserNewInviteFriend(String ownerId) {
        // Both has methods return the DAO's boolean directly.
        return mNewInviteDAO.hasUnReadUserNewInviteFriend(ownerId);
    }

    public boolean hasUnReadUserNewInviteGroup(String ownerId) {
        return mNewInviteDAO.hasUnReadUserNewInviteGroup(ownerId);
    }

    public int readUserUnreadNewInviteFriend(String ownerId) {
        // Returns 0 whether or not any invites were unread.
        int ret = mNewInviteDAO.readUserUnreadNewInviteFriend(ownerId);
        return resultValue(ret);
    }

    public int readUserUnreadNewInviteGroup(String ownerId) {
        int ret = mNewInviteDAO.readUserUnreadNewInviteGroup(ownerId);
        return resultValue(ret);
    }

    public int updateNewInvite(int id, ContentValues values) {
        int ret = mNewInviteDAO.updateNewInvite(id, values);
        return resultValue(ret);
    }

    public long insertNewInvite(ContentValues values) {
        // Unlike every other insert here, this skips resultValue and returns the DAO's long as is.
        // The other methods would map -1 or below to failure.
        long ret = mNewInviteDAO.insert(values);
        return ret;
    }

    public int deleteNewInvite(int id) {
        // Single invites are handled by int id. Bulk deletes by owner come in three scopes: all,
        // friend and group.
        int ret = mNewInviteDAO.deleteNewInvite(id);
        return resultValue(ret);
    }

    public int deleteUserNewInvite(String ownerId) {
        int ret = mNewInviteDAO.deleteUserNewInvite(ownerId);
        return resultValue(ret);
    }

    public int deleteUserNewInviteFriend(String ownerId) {
        int ret = mNewInviteDAO.deleteUserNewInviteFriend(ownerId);
        return resultValue(ret);
    }

    public int deleteUserNewInviteGroup(String ownerId) {
        int ret = mNewInviteDAO.deleteUserNewInviteGroup(ownerId);
        return resultValue(ret);
    }

    // for NewInviteMsg table.
    public NewInviteMsg getNewInviteMsg(int id) {
        return mNewInviteMsgDAO.getNewInviteMsg(id);
    }

    public List<NewInviteMsg> getNewInviteMsg(String targetId, String ownerId) {
        // Takes targetId first, then ownerId, the reverse of the message record methods. Both are
        // Strings, so a swapped call compiles.
        return mNewInviteMsgDAO.getNewInviteMsg(targetId, ownerId);
    }

    public NewInviteMsg getLastestNewInviteMsg(String targetId, String ownerId) {
        return mNewInviteMsgDAO.getLastestNewInviteMsg(targetId, ownerId);
    }

    public List<NewInviteMsg> getUnReadNewInviteMsg(String ownerId) {
        return mNewInviteMsgDAO.getUnReadNewInviteMsg(ownerId);
    }

    public boolean hasUnReadNewInviteMsg(String targetId, String ownerId) {
        // Returns the DAO's boolean unchanged.
        return mNewInviteMsgDAO.hasUnReadNewInviteMsg(targetId, ownerId);
    }

    public int readUnreadNewInviteMsg(String targetId, String ownerId) {
        int ret = mNewInviteMsgDAO.readUnreadNewInviteMsg(targetId, ownerId);
        return resultValue(ret);
    }

    public int updateNewInviteMsg(int id, ContentValues values) {
        int ret = mNewInviteMsgDAO.updateNewInviteMsg(id, values);
        return resultValue(ret);
    }

    public int insertNewInviteMsg(ContentValues values) {
        long ret = mNewInviteMsgDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteNewInviteMsg(String targetId, String ownerId) {
        // There is no delete by int id for NewInviteMsg, though getNewInviteMsg and
        // updateNewInviteMsg accept one.
        int ret = mNewInviteMsgDAO.deleteNewInviteMsg(targetId, ownerId);
        return resultValue(ret);
    }

    public List<UserFasterGroup> getAllFasterGroup(String ownerId) {
        // The list is scoped to ownerId. Single rows below are addressed by userId plus ownerId.
        return mUserFasterGroupDAO.getAllFasterGroup(ownerId);

    }

    public UserFasterGroup getFasterGroupByUserId(String userId, String ownerId) {
        return mUserFasterGroupDAO.getFasterGroupByUserId(userId, ownerId);

    }

    public int updateFasterGroup(String userId, String ownerId, ContentValues values) {
        int ret = mUserFasterGroupDAO.updateFasterGroup(userId, ownerId, values);
        return resultValue(ret);

    }

    public int insertUserFasterGroup(ContentValues values) {
        long ret = mUserFasterGroupDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteAllFastGroup(String ownerId) {
        // Although named All, this takes ownerId and passes it to the DAO, unlike
        // deleteAllCollection, which takes no argument.
        int ret = mUserFasterGroupDAO.deleteAllFastGroup(ownerId);
        return resultValue(ret);
    }

    public int deleteFasterGroupByUserId(String userId, String ownerId) {
        int ret = mUserFasterGroupDAO.deleteFasterGroupByUserId(userId, ownerId);
        return resultValue(ret);
    }

    public List<Collection> getCollection(String ownerId) {
        return mCollectionDAO.getCollection(ownerId);
    }

    public Collection getCollectionByShareId(String ownerId, long shareId) {
        // shareId is a long here, while NewInvite and fast reply ids are ints.
        return mCollectionDAO.getCollectionByShareId(ownerId, shareId);
    }

    public int insertCollection(ContentValues values) {
        long ret = mCollectionDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteAllCollection() {
        // Takes no ownerId, unlike the other Collection calls. Collection also has no update
        // method in this class.
        int ret = mCollectionDAO.deleteAllCollection();
        return resultValue(ret);
    }

    public int deleteCollectionByShareId(String ownerId, long shareId) {
        int ret = mCollectionDAO.deleteCollectionByShareId(ownerId, shareId);
        return resultValue(ret);
    }

    public PublicInfo getPublicInfo(String userId, String ownerId) {
        // Two arguments return one record; the ownerId-only overload below returns a list.
        return mPublicInfoDAO.getPublicInfo(userId, ownerId);
    }

    public List<PublicInfo> getPublicInfo(String ownerId) {
        return mPublicInfoDAO.getPublicInfo(ownerId);
    }

    public int insertPublicInfo(ContentValues values) {
        long ret = mPublicInfoDAO.insert(values);
        return resultValue(ret);
    }

    public int updatePublicInfo(String userId, String ownerId, ContentValues values) {
        int ret = mPublicInfoDAO.updatePublicInfo(userId, ownerId, values);
        return resultValue(ret);
    }

    public int deletePublicInfo(String ownerId) {
        int ret = mPublicInfoDAO.deletePublicInfo(ownerId);
        return resultValue(ret);
    }

    public int deletePublicInfo(String userId, String ownerId) {
        int ret = mPublicInfoDAO.deletePublicInfo(userId, ownerId);
        return resultValue(ret);
    }

    public List<UserInfo> getFriendRecommend(String ownerId) {
        // Friend recommendations come back as UserInfo objects, not as a separate entity type.
        return mFriendRecommendDAO.getFriendRecommend(ownerId);
    }

    public UserInfo getFriendRecommendByUserId(String userId, String ownerId) {
        return mFriendRecommendDAO.getFriendRecommendByUserId(userId,ownerId);
    }

    public int updateFriendRecommend(String userId,String ownerId, ContentValues values) {
        int ret = mFriendRecommendDAO.updateFriendRecommend(userId, ownerId, values);
        return resultValue(ret);
    }

    public int insertFriendRecommend(ContentValues values) {
        long ret = mFriendRecommendDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteFriendRecommend(String ownerId) {
        int ret = mFriendRecommendDAO.deleteFriendRecommend(ownerId);
        return resultValue(ret);
    }

    public int deleteFriendRecommendByUserId(String userId, String ownerId) {
        // userId comes first, then ownerId, as in the other two-key deletes.
        int ret = mFriendRecommendDAO.deleteFriendRecommendByUserId(userId, ownerId);
        return resultValue(ret);
    }


    public SpecialList getSpecialList(String userId, String ownerId, int type) {
        // The three-argument form returns one entry. The overload below drops userId and returns a
        // list for that owner and type.
        return mSpecialListDAO.getSpecialList(userId, ownerId, type);
    }

    public List<SpecialList> getSpecialList(String ownerId,int type) {
        return mSpecialListDAO.getSpecialList(ownerId, type);
    }

    public int updateSpecialList(String userId, String ownerId, int type,ContentValues values) {
        // type sits between ownerId and values, so every update needs the same three keys that the
        // single read uses.
        int ret = mSpecialListDAO.updateSpecialList(userId, ownerId,type, values);
        return resultValue(ret);
    }

    public int insertSpecialList(ContentValues values) {
        long ret = mSpecialListDAO.insert(values);
        return resultValue(ret);
    }

    public int deleteSpecialList(String ownerId, int type) {
        // ownerId with type removes a whole typed list; the overload below adds userId to remove
        // one entry.
        int ret = mSpecialListDAO.deleteSpecialList(ownerId, type);
        return resultValue(ret);
    }

    public int deleteSpecialList(String userId, String ownerId, int type) {
        int ret = mSpecialListDAO.deleteSpecialList(userId, ownerId, type);
        return resultValue(ret);
    }

}
