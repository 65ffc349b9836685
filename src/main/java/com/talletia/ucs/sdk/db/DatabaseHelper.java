/*
 * Creates and migrates the client's SQLite database "ucsclient.db" at schema version 7 through
 * Android's SQLiteOpenHelper. A new file goes through onCreate, which sets the database locale and
 * builds all seventeen tables in their current layout in one pass. An existing file stored at a
 * lower version goes through onUpgrade instead, which runs every step block above the stored
 * version in ascending order. Changing the schema means raising the version passed to the
 * constructor, since SQLiteOpenHelper calls onUpgrade only when the stored version is lower than
 * that number.
 */
package com.talletia.ucs.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public final class DatabaseHelper
  extends SQLiteOpenHelper
{
  public DatabaseHelper(Context context)
  {
    // The null factory makes SQLite use its default cursor factory. The database is opened lazily
    // on the first getWritableDatabase or getReadableDatabase call, and that is when onCreate or
    // onUpgrade runs against version 7.
    super(context, "ucsclient.db", null, 7);
  }
  
  @Override
  public final void onCreate(SQLiteDatabase database)
  {
    // Runs before any table exists, so the LOCALIZED collation that setLocale configures follows
    // Chinese ordering for this file.
    database.setLocale(Locale.CHINA);
    // account alone is the primary key, so a second row with the same account breaks the
    // constraint.
    database.execSQL("CREATE TABLE user_account (account varchar(32) primary key, password varchar(32), userId varchar(32), userName varchar(32), photoIndex varchar(32))");
    // userId and ownerId form the key together, so one user can be stored once under each owner;
    // etag starts as '0' when no value is given.
    database.execSQL("CREATE TABLE user_info (userId varchar(32), ownerId varchar(32), userName varchar(32), realName varchar(32), noteName varchar(32), signature varchar(64), gender int, birthday varchar(16), city varchar(32), mobile varchar(16), email varchar(32), photoIndex varchar(32), etag varchar(32) default '0', isNotify int, userType int, lastRefreshTime bigInt, lastShareTime bigInt, unreadMsgNum int, msgNewId int, primary key(userId, ownerId))");
    database.execSQL("CREATE TABLE group_info (groupId varchar(32), ownerId varchar(32), groupName varchar(32), creatorId varchar(32), needVerify int, signature varchar(64), topic varchar(256), etagClient varchar(32) default '0', etagServer varchar(32) default '0', isNotify int, lastRefreshTime bigInt, lastShareTime bigInt, unreadMsgNum int, msgNewId int, primary key(groupId, ownerId))");
    database.execSQL("CREATE TABLE group_member (groupId varchar(32), userId varchar(32), userCard varchar(32), userRole int, enterTime bigInt, userCardFlag int, primary key(groupId, userId))");
    // The key pairs msgId with userId, so the same message id can be stored once for each user.
    // This is the layout that onUpgrade steps 3 and 7 reach on older files.
    database.execSQL("CREATE TABLE msg_record (msgId varchar(32), userId varchar(32), senderId varchar(32), groupId varchar(32), msgServerId int, sendTime bigInt, msgType int, fileId varchar(32), content text, sendType int, readStatus int, shareId bigInt, isDelete int, primary key(msgId, userId))");
    database.execSQL("CREATE TABLE file_info (fileId varchar(32) primary key, fileType varchar(16), fileSize int, filePath varchar(256), duration int, thumbnail varchar(256), thumbnailPath varchar(256), playStatus int, shareCount int)");
    database.execSQL("CREATE TABLE news_info (newsId varchar(32) primary key, title varchar(64), author varchar(64), summary varchar(256), cover varchar(256), coverPath vachar(256), issueTime bigInt, link varchar(256))");
    // The id is assigned by SQLite on insert and is never reused because of AUTOINCREMENT.
    database.execSQL("CREATE TABLE user_fast_reply (id integer primary key autoincrement, userId varchar(32), content varchar(256))");
    database.execSQL("CREATE TABLE user_behaviour (id integer primary key autoincrement, userId varchar(32), event varchar(32))");
    database.execSQL("CREATE TABLE phone_register (userPhone varchar(32) primary key, userName varchar(32), registerId varchar(32))");
    database.execSQL("CREATE TABLE new_invite (id integer primary key autoincrement, ownerId varchar(32), userId varchar(32), userName varchar(32), groupId varchar(32), groupName varchar(32), verifyMsg varchar(256), identifier varchar(128), sourceType int, status int, lastRefreshTime bigInt)");
    database.execSQL("CREATE TABLE collection_info(shareId bigInt primary key, ownerId varchar(32), fromId varchar(32), fileId varchar(32), content text, shareType int, shareTime bigInt)");
    database.execSQL("CREATE TABLE friend_recommend(userId varchar(32), ownerId varchar(32), userName varchar(32), jointNumber int, primary key(userId, ownerId))");
    database.execSQL("CREATE TABLE public_info (userId varchar(32), ownerId varchar(32), videoEtag varchar(32), videoLink text, videoPath varchar(256), workTime varchar(32), primary key(userId, ownerId))");
    database.execSQL("CREATE TABLE user_faster_group (userId varchar(32), ownerId varchar(32), terminal varchar(32), primary key(userId, ownerId))");
    database.execSQL("CREATE TABLE new_invite_msg (id integer primary key autoincrement, inviteId varchar(32), ownerId varchar(32), senderId varchar(32), sendTime bigInt, content text, inviteType int, readStatus int)");
    // type is part of the key, so one user can be listed once per type under the same owner.
    database.execSQL("CREATE TABLE special_list (userId varchar(32), ownerId varchar(32), type int, userName varchar(32), realName varchar(32), primary key(userId, ownerId, type))");
  }
  
  // Applies each schema step from oldVersion up to the current version in turn.
  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // Files older than version 2 get the step below. DROP IF EXISTS keeps it from failing when an
    // old table is absent.
    if (oldVersion < 2)
    {
      database.execSQL("drop table if exists call_record");
      database.execSQL("drop table if exists chat_record");
      // At this step msgId alone is the key; step 3 rebuilds the table with the composite key.
      database.execSQL("CREATE TABLE msg_record (msgId varchar(32) primary key, userId varchar(32), senderId varchar(32), groupId varchar(32), sendTime bigInt, msgType int, fileId varchar(32), content text, sendType int, readStatus int, shareId bigInt)");
      database.execSQL("CREATE TABLE collection_info (shareId bigInt primary key, ownerId varchar(32), fromId varchar(32), fileId varchar(32), content text, shareType int, shareTime bigInt)");
      database.execSQL("CREATE TABLE public_info (userId varchar(32), ownerId varchar(32), videoEtag varchar(32), videoLink text, videoPath varchar(256), workTime varchar(32), primary key(userId, ownerId))");
      database.execSQL("CREATE TABLE friend_recommend (userId varchar(32), ownerId varchar(32), userName varchar(32), jointNumber int, primary key(userId, ownerId))");
      // ADD with a DEFAULT fills existing rows, giving each stored user userType 0 and each stored
      // file shareCount 1.
      database.execSQL("alter table user_info add userType int DEFAULT 0");
      database.execSQL("alter table file_info add shareCount int DEFAULT 1");
      oldVersion += 1;
    }
    if (oldVersion < 3)
    {
      // SQLite's ALTER cannot change a primary key, so the table is renamed, recreated with
      // (msgId, userId) as key, refilled and the copy is dropped, in that order.
      database.execSQL("alter table msg_record rename to tmp_record");
      database.execSQL("CREATE TABLE msg_record (msgId varchar(32), userId varchar(32), senderId varchar(32), groupId varchar(32), sendTime bigInt, msgType int, fileId varchar(32), content text, sendType int, readStatus int, shareId bigInt, primary key(msgId, userId))");
      // SELECT * copies by column position, so it relies on tmp_record having the same eleven
      // columns in the same order as the new table, as the layout made in step 2 does.
      database.execSQL("insert into msg_record select * from tmp_record");
      database.execSQL("drop table if exists tmp_record");
      oldVersion += 1;
    }
    if (oldVersion < 4)
    {
      // Existing users and groups get '0' for every new etag column.
      database.execSQL("alter table user_info add etag varchar(32) default '0'");
      database.execSQL("alter table group_info add etagClient varchar(32) default '0'");
      database.execSQL("alter table group_info add etagServer varchar(32) default '0'");
      oldVersion += 1;
    }
    if (oldVersion < 5)
    {
      // This table is created without the terminal column; step 6 replaces it.
      database.execSQL("CREATE TABLE user_faster_group (userId varchar(32), ownerId varchar(32), primary key(userId, ownerId))");
      database.execSQL("alter table user_info add realName varchar(32)");
      oldVersion += 1;
    }
    if (oldVersion < 6)
    {
      database.execSQL("drop table if exists share_group");
      // Dropping the version-5 table discards any rows it held before it is recreated with the
      // terminal column.
      database.execSQL("drop table if exists user_faster_group");
      database.execSQL("CREATE TABLE user_faster_group (userId varchar(32), ownerId varchar(32), terminal varchar(32), primary key(userId, ownerId))");
      database.execSQL("CREATE TABLE new_invite_msg (id integer primary key autoincrement, inviteId varchar(32), ownerId varchar(32), senderId varchar(32), sendTime bigInt, content text, inviteType int, readStatus int)");
      database.execSQL("CREATE TABLE special_list (userId varchar(32), ownerId varchar(32), type int, userName varchar(32), realName varchar(32), photoIndex varchar(32), primary key(userId, ownerId, type))");
      // Existing users, groups and invites get 0 for the new time columns.
      database.execSQL("alter table user_info add lastShareTime bigInt default 0");
      database.execSQL("alter table group_info add lastShareTime bigInt default 0");
      database.execSQL("alter table new_invite add lastRefreshTime bigInt default 0");
      oldVersion += 1;
    }
    if (oldVersion < 7)
    {
      // ADD COLUMN appends at the end of a table, so in an upgraded file these columns sit after
      // the older ones. onCreate places them elsewhere, for example msgServerId fifth in
      // msg_record, so column positions differ between created and upgraded files.
      database.execSQL("alter table user_account add userId varchar(32)");
      database.execSQL("alter table group_member add enterTime bigInt default 0");
      database.execSQL("alter table group_member add userCardFlag int default 1");
      database.execSQL("alter table user_info add unreadMsgNum int default 0");
      database.execSQL("alter table user_info add msgNewId int default 0");
      database.execSQL("alter table group_info add unreadMsgNum int default 0");
      database.execSQL("alter table group_info add msgNewId int default 0");
      database.execSQL("alter table msg_record add msgServerId int default 0");
      database.execSQL("alter table msg_record add isDelete int default 0");
    }
  }
}
