/*
 * Keeps chat message records in the msg_record table, each owned by a userId and keyed by msgId.
 * The private-chat queries pin groupId to "-1", while the group queries pass a real groupId. Every
 * list or single read goes through readRecords, which maps rows to ChatMessage objects and closes
 * the cursor; the existence checks only test whether a first row exists. Read state lives in
 * readStatus: queries treat 1 as unread, two of the mark methods move 1 to 2, and markAllRead
 * moves 0 to -1.
 */
package com.talletia.ucs.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.ChatMessage;

import java.util.LinkedList;
import java.util.List;

public final class MsgRecordDao extends BaseDao {
    public MsgRecordDao(SQLiteOpenHelper openhelper) {
        super(openhelper, "msg_record");
    }

    /**
     * A null cursor yields an empty list. A column the cursor lacks (index -1) keeps the
     * ChatMessage default rather than failing, and the isDelete column is stored as the entity's
     * delete flag.
     */
    private static List readRecords(Cursor cursor) {
        List list = new LinkedList();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int i;
                ChatMessage msg = new ChatMessage();
                i = cursor.getColumnIndex("msgId");
                String msgId = i == -1 ? msg.getMsgId() : cursor.getString(i);
                msg.setMsgId(msgId);
                i = cursor.getColumnIndex("userId");
                String userId = i == -1 ? msg.getUserId() : cursor.getString(i);
                msg.setUserId(userId);
                i = cursor.getColumnIndex("senderId");
                String senderId = i == -1 ? msg.getSenderId() : cursor.getString(i);
                msg.setSenderId(senderId);
                i = cursor.getColumnIndex("groupId");
                String groupId = i == -1 ? msg.getGroupId() : cursor.getString(i);
                msg.setGroupId(groupId);
                i = cursor.getColumnIndex("msgServerId");
                int msgServerId = i == -1 ? msg.getMsgServerId() : cursor.getInt(i);
                msg.setMsgServerId(msgServerId);
                i = cursor.getColumnIndex("sendTime");
                long sendTime = i == -1 ? msg.getSendTime() : cursor.getLong(i);
                msg.setSendTime(sendTime);
                i = cursor.getColumnIndex("msgType");
                int msgType = i == -1 ? msg.getMsgType() : cursor.getInt(i);
                msg.setMsgType(msgType);
                i = cursor.getColumnIndex("fileId");
                String fileId = i == -1 ? msg.getFileId() : cursor.getString(i);
                msg.setFileId(fileId);
                i = cursor.getColumnIndex("content");
                String content = i == -1 ? msg.getContent() : cursor.getString(i);
                msg.setContent(content);
                i = cursor.getColumnIndex("sendType");
                int sendType = i == -1 ? msg.getSendType() : cursor.getInt(i);
                msg.setSendType(sendType);
                i = cursor.getColumnIndex("readStatus");
                int readStatus = i == -1 ? msg.getReadStatus() : cursor.getInt(i);
                msg.setReadStatus(readStatus);
                i = cursor.getColumnIndex("shareId");
                long shareId = i == -1 ? msg.getShareId() : cursor.getLong(i);
                msg.setShareId(shareId);
                i = cursor.getColumnIndex("isDelete");
                int isDelete = i == -1 ? msg.getDeleteFlag() : cursor.getInt(i);
                msg.setDeleteFlag(isDelete);
                list.add(msg);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Writes the given columns on the record that matches both msgId and userId.
     */
    public final int updateRecord(String msgId, String userId, ContentValues values) {
        String where = buildSelection(new String[]{"msgId", "userId"});
        String[] args = new String[]{msgId, userId};
        return update(values, where, args);
    }

    /**
     * Returns the user's records at readStatus 1, sorted on sendTime. groupId is not filtered, so
     * it covers both private and group chats.
     */
    public final List queryUnread(String userId) {
        String where = buildSelection(new String[]{"userId", "readStatus"});
        String[] args = new String[]{userId, String.valueOf(1)};
        Cursor cursor = query(where, args, "sendTime");
        List list = readRecords(cursor);
        return list;
    }

    /**
     * Pages backwards through a private chat: rows with groupId "-1" and sendTime at or before the
     * given time, newest first, with ties broken by msgServerId and at most 20 rows. For example,
     * passing the sendTime of the oldest record already shown returns that record again, because
     * the bound is inclusive. sendTime is a long, so concatenating it into the selection only ever
     * adds digits.
     */
    public final List queryPrivateHistory(String userId, String senderId, long sendTime) {
        String selection = "userId" + " = ? and " + "senderId" + " = ? and " + "groupId" + " = ? and " +
                "sendTime " + "<=" + " " + sendTime;
        String[] selectionArgs = new String[]{userId, senderId, "-1"};
        // The limit is carried at the end of the order-by text, so the page size of 20 holds only
        // while this string ends the statement.
        String orderBy = "sendTime" + " DESC, " + "msgServerId" + " DESC limit 20 offset 0";
        Cursor cursor = query(selection, selectionArgs, orderBy);
        List list = readRecords(cursor);
        return list;
    }

    /**
     * True when a private record with this server id already exists for the user and sender,
     * judged by whether the cursor has a first row. A null cursor counts as not found.
     */
    public final boolean hasServerRecord(int serverId, String userId, String senderId) {
        String where = buildSelection(new String[]{"msgServerId", "userId", "senderId", "groupId"});
        String[] args = new String[]{String.valueOf(serverId), userId, senderId, "-1"};
        Cursor cursor = query(where, args, null);
        boolean result = cursor != null ? cursor.moveToFirst() : false;
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Uses the same first-row test as hasServerRecord, keyed on msgId and userId with no groupId
     * filter, so it matches private and group records alike.
     */
    public final boolean hasRecord(String msgId, String userId) {
        String where = buildSelection(new String[]{"msgId", "userId"});
        String[] args = new String[]{msgId, userId};
        Cursor cursor = query(where, args, null);
        boolean result = cursor != null ? cursor.moveToFirst() : false;
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Sets readStatus to -1 only on the user's rows whose readStatus is 0; rows at 1 or 2 are left
     * unchanged.
     */
    public final int markAllRead(String userId) {
        ContentValues values = new ContentValues();
        values.put("readStatus", Integer.valueOf(-1));
        String where = buildSelection(new String[]{"userId", "readStatus"});
        String[] args = new String[]{userId, String.valueOf(0)};
        return update(values, where, args);
    }

    /**
     * Returns the first record for msgId and userId, or null when none matches.
     */
    public final ChatMessage queryRecord(String msgId, String userId) {
        String where = buildSelection(new String[]{"msgId", "userId"});
        String[] args = new String[]{msgId, userId};
        Cursor cursor = query(where, args, null);
        List list = readRecords(cursor);
        return (list != null && list.size() > 0) ? (ChatMessage) list.get(0) : null;
    }

    /**
     * Group counterpart of queryPrivateHistory, with the same inclusive sendTime bound,
     * newest-first order and 20-row limit, but filtered by groupId instead of sender.
     */
    public final List queryGroupHistory(String userId, String groupId, long sendTime) {
        String selection = "userId" + " = ? and " + "groupId" + " = ? and " + "sendTime " + "<=" + " " +
                sendTime;
        String[] selectionArgs = new String[]{userId, groupId};
        String orderBy = "sendTime" + " DESC, " + "msgServerId" + " DESC limit 20 offset 0";
        Cursor cursor = query(selection, selectionArgs, orderBy);
        List list = readRecords(cursor);
        return list;
    }

    /**
     * Checks for an existing group record with this server id, using the same first-row test and
     * cursor close as hasServerRecord.
     */
    public final boolean hasGroupServerRecord(int serverId, String userId, String groupId) {
        String where = buildSelection(new String[]{"msgServerId", "userId", "groupId"});
        String[] args = new String[]{String.valueOf(serverId), userId, groupId};
        Cursor cursor = query(where, args, null);
        boolean result = cursor != null ? cursor.moveToFirst() : false;
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns every private record between the user and this sender, sorted on sendTime, with no
     * row limit.
     */
    public final List queryFromSender(String userId, String senderId) {
        String where = buildSelection(new String[]{"userId", "senderId", "groupId"});
        String[] args = new String[]{userId, senderId, "-1"};
        Cursor cursor = query(where, args, "sendTime");
        List list = readRecords(cursor);
        return list;
    }

    /**
     * Returns null rather than an empty list when userId is null, so callers must check for null
     * before iterating.
     */
    public final List queryGroupRecords(String userId, String groupId) {
        if (userId == null) {
            return null;
        }
        String where = buildSelection(new String[]{"userId", "groupId"});
        String[] args = new String[]{userId, groupId};
        Cursor cursor = query(where, args, "sendTime");
        List list = readRecords(cursor);
        return list;
    }

    /**
     * Like queryFromSender, but keeps only msgType 6 rows. These are the records whose fileId
     * NewsInfoDao.queryNewsForChat joins to news_info.newsId.
     */
    public final List querySharedRecords(String userId, String senderId) {
        String where = buildSelection(new String[]{"userId", "senderId", "groupId", "msgType"});
        String[] args = new String[]{userId, senderId, "-1", String.valueOf(6)};
        Cursor cursor = query(where, args, "sendTime");
        List list = readRecords(cursor);
        return list;
    }

    /**
     * Moves this private chat's rows at readStatus 1 to 2; rows at any other status are not
     * touched.
     */
    public final int markSentRead(String userId, String senderId) {
        ContentValues values = new ContentValues();
        values.put("readStatus", Integer.valueOf(2));
        String where = buildSelection(new String[]{"userId", "senderId", "groupId", "readStatus"});
        String[] args = new String[]{userId, senderId, "-1", String.valueOf(1)};
        return update(values, where, args);
    }

    /**
     * Group form of markSentRead: every row of this user in the group with readStatus 1 becomes 2.
     */
    public final int markGroupRead(String userId, String groupId) {
        ContentValues values = new ContentValues();
        values.put("readStatus", Integer.valueOf(2));
        String where = buildSelection(new String[]{"userId", "groupId", "readStatus"});
        String[] args = new String[]{userId, groupId, String.valueOf(1)};
        return update(values, where, args);
    }

    /**
     * Removes the row outright. markDeleted instead keeps the row and only sets isDelete to 1.
     */
    public final int deleteRecord(String msgId, String userId) {
        String where = buildSelection(new String[]{"msgId", "userId"});
        String[] args = new String[]{msgId, userId};
        return delete(where, args);
    }

    /**
     * Soft delete: the row stays, and no query in this class filters on isDelete, so readers must
     * check the delete flag themselves.
     */
    public final int markDeleted(String msgId, String userId) {
        ContentValues values = new ContentValues();
        values.put("isDelete", Integer.valueOf(1));
        String where = buildSelection(new String[]{"msgId", "userId"});
        String[] args = new String[]{msgId, userId};
        return update(values, where, args);
    }

    /**
     * Deletes the user's whole private conversation with this sender; the "-1" groupId filter
     * keeps group rows from that sender.
     */
    public final int deleteFromSender(String userId, String senderId) {
        String where = buildSelection(new String[]{"userId", "senderId", "groupId"});
        String[] args = new String[]{userId, senderId, "-1"};
        return delete(where, args);
    }

    /**
     * Deletes all of the user's records in one group.
     */
    public final int deleteGroupRecords(String userId, String groupId) {
        String where = buildSelection(new String[]{"userId", "groupId"});
        String[] args = new String[]{userId, groupId};
        return delete(where, args);
    }
}
