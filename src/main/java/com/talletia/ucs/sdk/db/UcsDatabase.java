/*
 * Gives the SDK one object for all local storage. The constructor opens the database through
 * DatabaseHelper, which creates or upgrades it, and hands that same helper to one DAO per table.
 * Each public method makes a single DAO call. Writes pass the DAO's numeric result through
 * toResult, so callers see only 0 or -1, while queries return the DAO's object or list as it
 * comes. Many methods are aliases of another method or repeat another's DAO call.
 * beginTransaction, setTransactionSuccessful and endTransaction act on the writable connection
 * held here.
 */
package com.talletia.ucs.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.database.CollectionInfoDao;
import com.talletia.ucs.sdk.database.FriendRecommendDao;
import com.talletia.ucs.sdk.database.GroupInfoDao;
import com.talletia.ucs.sdk.database.GroupMemberDao;
import com.talletia.ucs.sdk.database.MsgRecordDao;
import com.talletia.ucs.sdk.database.NewInviteDao;
import com.talletia.ucs.sdk.database.NewInviteMsgDao;
import com.talletia.ucs.sdk.database.NewsInfoDao;
import com.talletia.ucs.sdk.database.PhoneRegisterDao;
import com.talletia.ucs.sdk.database.PublicInfoDao;
import com.talletia.ucs.sdk.database.SpecialListDao;
import com.talletia.ucs.sdk.database.UserAccountDao;
import com.talletia.ucs.sdk.database.UserBehaviourDao;
import com.talletia.ucs.sdk.database.UserFastReplyDao;
import com.talletia.ucs.sdk.database.UserFasterGroupDao;
import com.talletia.ucs.sdk.database.UserInfoDao;
import com.talletia.ucs.sdk.db.dao.FileInfoDAO;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.MemberInfo;
import com.talletia.ucs.sdk.entity.NewsInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VersionInfo;
import com.talletia.ucs.sdk.entity.VideoInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UcsDatabase
{
  private SQLiteDatabase writableDatabase;
  private SQLiteDatabase readableDatabase;
  private UserAccountDao userAccountDao;
  private UserInfoDao userInfoDao;
  private GroupInfoDao groupInfoDao;
  private GroupMemberDao groupMemberDao;
  private MsgRecordDao msgRecordDao;
  private FileInfoDAO fileInfoDao;
  private NewsInfoDao newsInfoDao;
  private UserFastReplyDao userFastReplyDao;
  private UserBehaviourDao userBehaviourDao;
  private PhoneRegisterDao phoneRegisterDao;
  private NewInviteDao newInviteDao;
  private NewInviteMsgDao newInviteMsgDao;
  private UserFasterGroupDao userFasterGroupDao;
  private CollectionInfoDao collectionInfoDao;
  private PublicInfoDao publicInfoDao;
  private FriendRecommendDao friendRecommendDao;
  private SpecialListDao specialListDao;
  
  public UcsDatabase(Context context)
  {
    SQLiteOpenHelper helper = new DatabaseHelper(context);
    // Opening here runs onCreate or onUpgrade when needed, so the constructor does disk I/O on the
    // calling thread, and it throws SQLiteException if the file cannot be opened.
    this.writableDatabase = helper.getWritableDatabase();
    // SQLiteOpenHelper caches its open database, so after getWritableDatabase this call normally
    // returns the same instance.
    this.readableDatabase = helper.getReadableDatabase();
    // Every DAO below receives this one helper instance.
    this.userAccountDao = new UserAccountDao(helper);
    this.userInfoDao = new UserInfoDao(helper);
    this.groupInfoDao = new GroupInfoDao(helper);
    this.groupMemberDao = new GroupMemberDao(helper);
    this.msgRecordDao = new MsgRecordDao(helper);
    this.fileInfoDao = new FileInfoDAO(helper);
    this.newsInfoDao = new NewsInfoDao(helper);
    this.userFastReplyDao = new UserFastReplyDao(helper);
    this.userBehaviourDao = new UserBehaviourDao(helper);
    this.phoneRegisterDao = new PhoneRegisterDao(helper);
    this.newInviteDao = new NewInviteDao(helper);
    this.newInviteMsgDao = new NewInviteMsgDao(helper);
    this.userFasterGroupDao = new UserFasterGroupDao(helper);
    this.collectionInfoDao = new CollectionInfoDao(helper);
    this.publicInfoDao = new PublicInfoDao(helper);
    this.friendRecommendDao = new FriendRecommendDao(helper);
    this.specialListDao = new SpecialListDao(helper);
  }
  
  // Maps a DAO result to 0 on success and -1 on failure.
  private static int toResult(long result)
  {
    // Any value above -1 counts as success. A DAO result of 5 becomes 0, and so does a result of
    // 0, while -1 stays -1. A write that touched no rows therefore looks the same as one that
    // changed rows.
    return result > -1L ? 0 : -1;
  }
  
  public final int deleteNewInviteMsgById(int id)
  {
    // Goes to userFastReplyDao.deleteById with the integer id, the same call deleteFastReply
    // makes.
    return toResult(this.userFastReplyDao.deleteById(id));
  }
  
  public final int updateNewInviteMsgById(int id, ContentValues values)
  {
    // Calls userFastReplyDao.updateById with the columns carried in values.
    return toResult(this.userFastReplyDao.updateById(id, values));
  }
  
  public final int insertUserAccount(ContentValues values)
  {
    return toResult(this.userAccountDao.insert(values));
  }
  
  public final int deleteUserAccount(String account)
  {
    // The account string is user_account's primary key.
    return toResult(this.userAccountDao.deleteByAccount(account));
  }
  
  public final int updateUserAccount(String account, ContentValues values)
  {
    return toResult(this.userAccountDao.updateByAccount(account, values));
  }
  
  public final int updateUserInfo(String userId, String ownerId, ContentValues values)
  {
    // userId and ownerId together form user_info's primary key, because the same user is stored
    // once per owner.
    return toResult(this.userInfoDao.updateByUserAndOwner(userId, ownerId, values));
  }
  
  public final UserInfo queryUserInfo(String userId, String ownerId)
  {
    return this.userInfoDao.getUserInfo(userId, ownerId);
  }
  
  public final MemberInfo queryUserFasterGroup(String userId, String ownerId, int type)
  {
    // special_list is keyed on userId, ownerId and type, so a user can be found under one type and
    // not under another.
    return this.specialListDao.getSpecialUser(userId, ownerId, type);
  }
  
  public final List queryMsgRecords(String id, String ownerId, long time)
  {
    return this.msgRecordDao.queryPrivateHistory(id, ownerId, time);
  }
  
  public final void beginTransaction()
  {
    // Transactions are bound to the calling thread. This call must be matched by endTransaction on
    // the same thread, and without setTransactionSuccessful in between, endTransaction rolls the
    // work back.
    this.writableDatabase.beginTransaction();
  }
  
  public final void updatePhoneRegisterStatus(String fileId, int status)
  {
    // Passes status as the share-count argument of fileInfoDao.updataFileInfoShareCount, the same
    // call updateFileStatus makes with its delta. Nothing is returned, so a failure is not
    // reported to the caller.
    this.fileInfoDao.updataFileInfoShareCount(fileId, status);
  }
  
  public final boolean hasMsgRecord(int serverId, String id, String ownerId)
  {
    // Both keys must be non-null. Otherwise the answer is false without any query, and
    // isUserMsgRecordRead inherits this guard.
    if ((id != null) && (ownerId != null)) {
      return this.msgRecordDao.hasServerRecord(serverId, id, ownerId);
    }
    return false;
  }
  
  public final int deleteUserFastReplyById(int id)
  {
    // Goes to userBehaviourDao.deleteById with the integer id.
    return toResult(this.userBehaviourDao.deleteById(id));
  }
  
  public final int insertUserInfo(ContentValues values)
  {
    return toResult(this.userInfoDao.insert(values));
  }
  
  public final int updateFileInfo(String fileId, ContentValues values)
  {
    return toResult(this.fileInfoDao.updateFileInfo(fileId, values));
  }
  
  public final int deleteUserInfo(String userId, String ownerId)
  {
    return toResult(this.userInfoDao.deleteByUserAndOwner(userId, ownerId));
  }
  
  public final int updateGroupMember(String groupId, String ownerId, ContentValues values)
  {
    // Calls groupInfoDao.updateGroup with groupId and ownerId, the two columns of group_info's
    // primary key.
    return toResult(this.groupInfoDao.updateGroup(groupId, ownerId, values));
  }
  
  public final int deleteUserFasterGroup(String userId, String ownerId, int type)
  {
    return toResult(this.specialListDao.deleteByUserOwnerType(userId, ownerId, type));
  }
  
  public final List queryMsgRecordList(String id, String ownerId, long time)
  {
    return this.msgRecordDao.queryGroupHistory(id, ownerId, time);
  }
  
  public final List queryUserInfoList(String ownerId)
  {
    return this.userInfoDao.listNormalUsersByOwner(ownerId);
  }
  
  public final List queryUserFasterGroupList(String ownerId, int type)
  {
    return this.specialListDao.listSpecialUsers(ownerId, type);
  }
  
  public final void setTransactionSuccessful()
  {
    // Only marks the open transaction. The commit itself happens in endTransaction.
    this.writableDatabase.setTransactionSuccessful();
  }
  
  public final boolean isMsgRecordRead(int serverId, String id, String ownerId)
  {
    if ((id != null) && (ownerId != null)) {
      // Uses the same null guard as hasMsgRecord but asks msgRecordDao.hasGroupServerRecord.
      return this.msgRecordDao.hasGroupServerRecord(serverId, id, ownerId);
    }
    return false;
  }
  
  public final int insertGroupMember(ContentValues values)
  {
    // Inserts through groupInfoDao, the DAO that updateGroupMember and deleteGroupMember also use.
    return toResult(this.groupInfoDao.insert(values));
  }
  
  public final int deleteUserFasterGroupByType(String ownerId, int type)
  {
    return toResult(this.specialListDao.deleteByOwnerAndType(ownerId, type));
  }
  
  public final int updateNewsInfo(String newsId, ContentValues values)
  {
    return toResult(this.newsInfoDao.updateNews(newsId, values));
  }
  
  public final int deleteGroupMember(String groupId, String ownerId)
  {
    return toResult(this.groupInfoDao.deleteGroup(groupId, ownerId));
  }
  
  public final int updateGroupInfo(String groupId, String userId, ContentValues values)
  {
    // Calls groupMemberDao.updateMember with groupId and userId, the two columns of group_member's
    // composite key.
    return toResult(this.groupMemberDao.updateMember(groupId, userId, values));
  }
  
  public final List queryFileInfoList(String ownerId)
  {
    // Returns userInfoDao.listOtherUsersByOwner, the list that queryUserMap indexes by user id.
    return this.userInfoDao.listOtherUsersByOwner(ownerId);
  }
  
  public final void endTransaction()
  {
    // Commits if setTransactionSuccessful was called since beginTransaction and rolls back
    // otherwise. Call it once for each beginTransaction.
    this.writableDatabase.endTransaction();
  }
  
  public final int insertGroupInfo(ContentValues values)
  {
    // Inserts through groupMemberDao.
    return toResult(this.groupMemberDao.insert(values));
  }
  
  public final int updateMsgRecord(String id, String ownerId, ContentValues values)
  {
    return toResult(this.msgRecordDao.updateRecord(id, ownerId, values));
  }
  
  public final GroupMember queryGroupInfo(String groupId, String userId)
  {
    return this.groupMemberDao.queryMember(groupId, userId);
  }
  
  public final List queryUserAccountList()
  {
    return this.userAccountDao.listAccounts();
  }
  
  public final List queryGroupMemberList(String ownerId)
  {
    return this.groupInfoDao.queryGroupsByOwner(ownerId);
  }
  
  public final int insertMsgRecord(ContentValues values)
  {
    return toResult(this.msgRecordDao.insert(values));
  }
  
  public final int deleteGroupInfo(String groupId, String userId)
  {
    return toResult(this.groupMemberDao.deleteMember(groupId, userId));
  }
  
  public final int updatePublicInfo(String userId, String ownerId, ContentValues values)
  {
    return toResult(this.publicInfoDao.updateByUserAndOwner(userId, ownerId, values));
  }
  
  public final List queryFileInfoAll()
  {
    // Returns fileInfoDao.getAllEmptyFileInfo as it comes.
    return this.fileInfoDao.getAllEmptyFileInfo();
  }
  
  public final List queryGroupInfoByOwner(String groupId)
  {
    // Makes the same call as queryGroupInfoListByOwner, passing the argument to
    // groupMemberDao.queryMembersByGroup as a group id.
    return this.groupMemberDao.queryMembersByGroup(groupId);
  }
  
  /**
   * Deletes the file rows that no message shares any more (shareCount below 1).
   */
  public final int countFileInfo()
  {
    return toResult(this.fileInfoDao.deleteAllEmptyFileInfo());
  }
  
  public final int insertFileInfo(ContentValues values)
  {
    return toResult(this.fileInfoDao.insert(values));
  }
  
  public final List queryGroupInfoListByOwner(String groupId)
  {
    return this.groupMemberDao.queryMembersByGroup(groupId);
  }
  
  public final boolean isMsgRecordExist(String id, String ownerId)
  {
    if ((id != null) && (ownerId != null)) {
      // Null keys give false before any lookup.
      return this.msgRecordDao.hasRecord(id, ownerId);
    }
    return false;
  }
  
  public final int insertNewsInfo(ContentValues values)
  {
    return toResult(this.newsInfoDao.insert(values));
  }
  
  public final ChatMessage queryMsgRecord(String id, String ownerId)
  {
    return this.msgRecordDao.queryRecord(id, ownerId);
  }
  
  public final List queryMsgRecordsByGroup(String id)
  {
    // Makes the same call as queryMessages: msgRecordDao.queryUnread with a single id.
    return this.msgRecordDao.queryUnread(id);
  }
  
  public final int insertNewInviteMsg(ContentValues values)
  {
    // Inserts through userFastReplyDao.
    return toResult(this.userFastReplyDao.insert(values));
  }
  
  public final int deleteFileInfoById(String id)
  {
    // Calls msgRecordDao.markAllRead with the id, the same call clearMessages makes with an owner
    // id.
    return toResult(this.msgRecordDao.markAllRead(id));
  }
  
  public final List queryMsgRecordsBetween(String id, String ownerId)
  {
    return this.msgRecordDao.queryFromSender(id, ownerId);
  }
  
  public final int insertNewInvite(ContentValues values)
  {
    return toResult(this.newInviteDao.insert(values));
  }
  
  public final FileInfo queryNewInvite(String fileId)
  {
    // Looks up fileInfoDao.getFileInfo by fileId, as getFileInfo and queryFileInfo also do.
    return this.fileInfoDao.getFileInfo(fileId);
  }
  
  public final List queryNewInviteList(String id, String ownerId)
  {
    // Delegates to msgRecordDao.queryGroupRecords with both ids in the order received.
    return this.msgRecordDao.queryGroupRecords(id, ownerId);
  }
  
  public final int insertFriendRecommend(ContentValues values)
  {
    // Inserts through newInviteMsgDao.
    return toResult(this.newInviteMsgDao.insert(values));
  }
  
  public final int deleteNewInviteMsg(String fileId)
  {
    // Deletes by file id through fileInfoDao.deleteFileInfo.
    return toResult(this.fileInfoDao.deleteFileInfo(fileId));
  }
  
  public final List queryMsgRecordsExtra(String id, String ownerId)
  {
    return this.msgRecordDao.querySharedRecords(id, ownerId);
  }
  
  public final int insertUserFastReply(ContentValues values)
  {
    // Inserts through userFasterGroupDao.
    return toResult(this.userFasterGroupDao.insert(values));
  }
  
  public final NewsInfo queryNewsInfo(String newsId)
  {
    return this.newsInfoDao.queryNews(newsId);
  }
  
  public final int deleteUserFastReply(String id, String ownerId)
  {
    // Calls msgRecordDao.markSentRead and maps its result like any other write.
    return toResult(this.msgRecordDao.markSentRead(id, ownerId));
  }
  
  public final int insertUserBehaviour(ContentValues values)
  {
    return toResult(this.userBehaviourDao.insert(values));
  }
  
  public final List queryUserBehaviourList(String userId)
  {
    // Lists through userFastReplyDao.listFastRepliesByUser.
    return this.userFastReplyDao.listFastRepliesByUser(userId);
  }
  
  public final int deleteUserBehaviour(String id, String ownerId)
  {
    // Calls msgRecordDao.markGroupRead.
    return toResult(this.msgRecordDao.markGroupRead(id, ownerId));
  }
  
  public final int insertPhoneRegister(ContentValues values)
  {
    // Inserts through specialListDao.
    return toResult(this.specialListDao.insert(values));
  }
  
  public final int deletePhoneRegister(String id, String ownerId)
  {
    // Calls msgRecordDao.deleteRecord, a different DAO call from the markDeleted used by
    // hideMessage.
    return toResult(this.msgRecordDao.deleteRecord(id, ownerId));
  }
  
  public final List queryPhoneRegisterList(String userId)
  {
    // Lists through userBehaviourDao.listBehavioursByUser.
    return this.userBehaviourDao.listBehavioursByUser(userId);
  }
  
  public final int queryNewInviteMsgList(String id, String ownerId)
  {
    // Calls msgRecordDao.markDeleted, the same call hideMessage makes, and returns the mapped
    // result.
    return toResult(this.msgRecordDao.markDeleted(id, ownerId));
  }
  
  public final List queryNewInviteMsgByOwner(String ownerId)
  {
    // Makes the same call as queryGroupInvites.
    return this.newInviteMsgDao.queryUnreadInvites(ownerId);
  }
  
  public final int deleteCollectionInfo(String id, String ownerId)
  {
    // Calls msgRecordDao.deleteFromSender with the ids in the order received.
    return toResult(this.msgRecordDao.deleteFromSender(id, ownerId));
  }
  
  public final int deleteFriendRecommend(String id, String ownerId)
  {
    // Calls msgRecordDao.deleteGroupRecords with the ids in the order received.
    return toResult(this.msgRecordDao.deleteGroupRecords(id, ownerId));
  }
  
  public final NewsInfo queryPublicInfo(String id, String ownerId)
  {
    // Passes id and then ownerId to newsInfoDao.queryNewsForChat; queryVersionInfo uses the same
    // method.
    return this.newsInfoDao.queryNewsForChat(id, ownerId);
  }
  
  public final List queryPublicInfoList(String inviteId, String ownerId)
  {
    // Lists through newInviteMsgDao.queryInvitesByInvite.
    return this.newInviteMsgDao.queryInvitesByInvite(inviteId, ownerId);
  }
  
  public final int deleteUserFasterGroupRecord(String inviteId, String ownerId)
  {
    // Calls newInviteMsgDao.markInviteRead.
    return toResult(this.newInviteMsgDao.markInviteRead(inviteId, ownerId));
  }
  
  public final int deleteSpecialList(String inviteId, String ownerId)
  {
    // Calls newInviteMsgDao.deleteInvites.
    return toResult(this.newInviteMsgDao.deleteInvites(inviteId, ownerId));
  }
  
  public final VideoInfo querySpecialList(String userId, String ownerId)
  {
    // Makes the same call as queryUserDetail.
    return this.publicInfoDao.getVideoInfo(userId, ownerId);
  }
  
  public final VideoInfo queryUserDetail(String userId, String ownerId)
  {
    return this.publicInfoDao.getVideoInfo(userId, ownerId);
  }
  
  public final int insertPublicInfo(ContentValues values)
  {
    return toResult(this.publicInfoDao.insert(values));
  }
  
  /**
   * The newest news of this publisher in the owner's chat; its issue time is the version.
   */
  public final VersionInfo queryVersionInfo(String ownerId, String peerId)
  {
    // ownerId goes first to queryNewsForChat, in the position that queryPublicInfo fills with id.
    return this.newsInfoDao.queryNewsForChat(ownerId, peerId);
  }
  
  public final boolean isUserMsgRecordRead(int serverId, String id, String ownerId)
  {
    // Uses the same null guard and query as hasMsgRecord.
    return hasMsgRecord(serverId, id, ownerId);
  }
  
  public final ChatMessage queryMessage(String msgId, String userId)
  {
    // Makes the same call as queryMsgRecord, with msgId and userId as msg_record's composite key.
    return this.msgRecordDao.queryRecord(msgId, userId);
  }
  
  public final List getPrivateMessages(String userId, String senderId, long time)
  {
    // Makes the same DAO call as queryMsgRecords.
    return this.msgRecordDao.queryPrivateHistory(userId, senderId, time);
  }
  
  public final List getGroupMessages(String userId, String groupId, long time)
  {
    // Makes the same DAO call as queryMsgRecordList.
    return this.msgRecordDao.queryGroupHistory(userId, groupId, time);
  }
  
  /**
   * Keeps the row and sets its isDelete flag.
   */
  public final int hideMessage(String msgId, String userId)
  {
    return toResult(this.msgRecordDao.markDeleted(msgId, userId));
  }
  
  public final int markDeleted(String msgId, String userId)
  {
    // Alias of hideMessage.
    return hideMessage(msgId, userId);
  }
  
  /**
   * Keeps the row and sets its isDelete flag, as hideMessage: a history page that holds the
   * message's server id then finds it stored and does not store it again.
   */
  public final int deleteMessage(String msgId, String userId)
  {
    return hideMessage(msgId, userId);
  }
  
  public final int markDeletedByUser(String msgId, String userId)
  {
    // Alias chain: markDeletedByUser calls deleteMessage, which calls hideMessage, which ends in
    // msgRecordDao.markDeleted.
    return deleteMessage(msgId, userId);
  }
  
  /**
   * Adds delta to the file's share count.
   */
  public final void updateFileStatus(String fileId, int delta)
  {
    this.fileInfoDao.updataFileInfoShareCount(fileId, delta);
  }
  
  public final void markFileState(String fileId, int delta)
  {
    // Alias of updateFileStatus.
    updateFileStatus(fileId, delta);
  }
  
  public final UserInfo queryUser(String userId, String ownerId)
  {
    return this.userInfoDao.getUserInfo(userId, ownerId);
  }
  
  /**
   * The owner's friends and public accounts (userType 0 or above).
   */
  public final List<UserInfo> queryFriendList(String ownerId)
  {
    return this.userInfoDao.listNormalUsersByOwner(ownerId);
  }
  
  public final List<GroupInfo> queryGroupList(String ownerId)
  {
    return this.groupInfoDao.queryGroupsByOwner(ownerId);
  }
  
  /**
   * The owner's other users (userType below 0) by user id.
   */
  public final Map<String, UserInfo> queryUserMap(String ownerId)
  {
    // LinkedHashMap keeps the DAO's list order. A repeated user id keeps its first position but
    // takes the later user: users A(u1), B(u2), C(u1) give {u1=C, u2=B}.
    Map<String, UserInfo> map = new LinkedHashMap<String, UserInfo>();
    for (UserInfo user : this.userInfoDao.listOtherUsersByOwner(ownerId)) {
      map.put(user.getUserId(), user);
    }
    return map;
  }
  
  /**
   * The owner's unread messages.
   */
  public final List queryMessages(String ownerId)
  {
    return this.msgRecordDao.queryUnread(ownerId);
  }
  
  public final List queryGroupInvites(String ownerId)
  {
    // Makes the same call as queryNewInviteMsgByOwner.
    return this.newInviteMsgDao.queryUnreadInvites(ownerId);
  }
  
  /**
   * Messages still in sending state (readStatus 0) are set to failed (-1).
   */
  public final int clearMessages(String ownerId)
  {
    // The same DAO call also backs deleteFileInfoById.
    return toResult(this.msgRecordDao.markAllRead(ownerId));
  }
  
  public final FileInfo getFileInfo(String fileId)
  {
    return this.fileInfoDao.getFileInfo(fileId);
  }
  
  public final FileInfo queryFileInfo(String fileId)
  {
    return this.fileInfoDao.getFileInfo(fileId);
  }
  
  public final GroupMember getGroupMember(String groupId, String userId)
  {
    return this.groupMemberDao.queryMember(groupId, userId);
  }
  
  public final NewsInfo getNewsInfo(String newsId)
  {
    return this.newsInfoDao.queryNews(newsId);
  }
  
  public final UserInfo getUser(String userId, String ownerId)
  {
    return this.userInfoDao.getUserInfo(userId, ownerId);
  }
  
  /**
   * The users stored under this owner with userType 0 or above.
   */
  public final List<UserInfo> queryByGroup(String ownerId)
  {
    return this.userInfoDao.listNormalUsersByOwner(ownerId);
  }
  
  public final int deleteFastReply(int id)
  {
    // Makes the same call as deleteNewInviteMsgById.
    return toResult(this.userFastReplyDao.deleteById(id));
  }
  
  public final int insertAccount(ContentValues values)
  {
    // Aliases of insertUserAccount, updateUserAccount and deleteUserAccount follow; none of them
    // adds any logic.
    return insertUserAccount(values);
  }
  
  public final int updateAccount(String account, ContentValues values)
  {
    return updateUserAccount(account, values);
  }
  
  public final int deleteAccount(String account)
  {
    return deleteUserAccount(account);
  }
}
