/*
 * Reads and changes rows of the msg_record table on behalf of one local user: every query, update
 * and delete method below filters on userId, most of them together with msgId, senderId or
 * groupId. Each method builds a selection, either through the inherited getSelectionSQL or as a
 * hand-written clause with ? placeholders, and passes an argument array whose order matches the
 * column order. It then calls the inherited query, update or delete, and list results go through
 * parseCursor, which turns rows into MsgRecord entities and closes the cursor. Every method that
 * filters on senderId binds groupId to "-1", except deleteNoticeMsgRecord, so those methods see
 * only rows stored with that groupId. readStatus is also changed here: the read methods move rows
 * from 1 to 2, and updateSendingMsgToFailed moves rows from 0 to -1.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.MsgRecord;

import java.util.LinkedList;
import java.util.List;

/**
 * 消息记录表DAO类
 * 包名：com.talletia.ucs.sdk.db.dao
 * 文件名：MsgRecordDAO.java
 */
public class MsgRecordDAO extends BaseDAO
{
    /**
     * 构造函数
     * @param dbHelper 数据库访问对象
     */
    public MsgRecordDAO(SQLiteOpenHelper dbHelper)
    {
        super(dbHelper, "msg_record");
    }
    
    /**
     * 检测消息是否存在
     * @param msgId 消息id
     * @param userId 本用户id
     * @return 是否存在
     */
    public boolean isMsgExist(String msgId, String userId)
    {
        boolean ret = false;
        // The argument array is matched to the column names by position, so the two arrays must
        // keep the same order here and in every method below.
        String selection = this.getSelectionSQL(new String[]{"msgId", "userId"});
        Cursor c = this.query(null, selection, new String[]{msgId, userId}, null);
        if(null != c)
        {
            // A single matching row is enough; moveToFirst is false only for an empty result, and
            // ret then stays false.
            if(c.moveToFirst())
            {
                ret = true;
            }
            // This method reads the cursor itself instead of passing it to parseCursor, so it must
            // close the cursor here; a null cursor simply gives false.
            c.close();
        }
        return ret;
    }
    
    /**
     * 获取一条消息记录
     * @param msgId 讯息id
     * @param userId 本用户id
     * @return 消息记录实体
     */
    public MsgRecord getMsgRecordByMsgId(String msgId, String userId)
    {
        String selection = this.getSelectionSQL(new String[]{"msgId", "userId"});
        Cursor c = this.query(null, selection, new String[]{msgId, userId}, null);
        List<MsgRecord> list = this.parseCursor(c);
        // parseCursor never returns null, so this test in practice only handles the empty case. If
        // several rows share msgId and userId, the first row of the cursor is returned, and no
        // order clause decides which one that is.
        return (null != list && list.size() > 0) ? list.get(0) : null;
    }
    
    /**
     * 根据本用户的id获取消息记录
     * @param userId 本用户id
     * @return 消息记录列表
     */
    public List<MsgRecord> getMsgRecord(String userId)
    {
        String selection = this.getSelectionSQL(new String[]{"userId"});
        // Returns every record of the user, one-to-one and group alike, oldest first because
        // sendTime is the ascending order clause.
        Cursor c = this.query(null,
                selection,
                new String[]{userId},
                "sendTime");
        return this.parseCursor(c);
    }
    
    /**
     * 获取来自指定用户的消息记录
     * @param userId 本用户id
     * @param senderId 消息发送者id
     * @return 消息记录列表
     */
    public List<MsgRecord> getMsgRecordBySenderId(String userId, String senderId)
    {
        // Binding groupId to the string "-1" keeps out every row stored with a real group id, so
        // only this sender's rows whose groupId is "-1" come back.
        String selection = this.getSelectionSQL(new String[]{"userId",
                "senderId",
                "groupId"});
        Cursor c = this.query(null,
                selection,
                new String[]{userId, senderId, "-1"},
                "sendTime");
        return this.parseCursor(c);
    }
    
    /**
     * 获取来自指定群的消息记录
     * @param userId 本用户id
     * @param groupId 群id
     * @return 消息记录列表
     */
    public List<MsgRecord> getMsgRecordByGroupId(String userId, String groupId)
    {
        List<MsgRecord> list = null;
        // A null userId skips the query and returns null rather than an empty list, unlike the
        // other list getters, whose parseCursor result is never null.
        if (null != userId){
            String selection = this.getSelectionSQL(new String[]{"userId",
                    "groupId"});
            Cursor c = this.query(null,
                    selection,
                    new String[]{userId, groupId},
                    "sendTime");
            list = this.parseCursor(c);
        }
        return list;
    }
    
    /**
     * 获取来自指定对方的指定类型的消息记录
     * @param userId 本用户id
     * @param senderId 消息发送者id
     * @param msgType 消息类型
     * @return 消息记录列表
     */
    public List<MsgRecord> getUserMsgRecordByMsgType(String userId, String senderId, int msgType)
    {
        // msgType is bound as its decimal text, for example 3 becomes "3", in the fourth slot to
        // match the fourth column name.
        String selection = this.getSelectionSQL(new String[]{"userId",
                "senderId", "groupId", "msgType"});
        Cursor c = this.query(null,
                selection,
                new String[]{userId, senderId, "-1", String.valueOf(msgType)},
                "sendTime");
        return this.parseCursor(c);
    }
    
    /**
     * 获取指定群内的指定类型的消息记录
     * @param userId 本用户id
     * @param groupId 群id
     * @param msgType 消息类型
     * @return 消息记录列表
     */
    public List<MsgRecord> getGroupMsgRecordByMsgType(String userId, String groupId, int msgType)
    {
        // No "-1" binding is used here because the groupId column itself carries the requested
        // group.
        String selection = this.getSelectionSQL(new String[]{"userId",
                "groupId", "msgType"});
        Cursor c = this.query(null,
                selection,
                new String[]{userId, groupId, String.valueOf(msgType)},
                "sendTime");
        return this.parseCursor(c);
    }
    
    /**
     * 获取指定用户最新发出的讯息
     * @param userId 本用户id
     * @param senderId 消息发送者id
     * @return 消息记录实体
     */
    public MsgRecord getSenderLastestMessage(String userId, String senderId)
    {
    	MsgRecord en = null;
        String selection = this.getSelectionSQL(new String[]{"userId",
                "senderId", "groupId"});
        // Asks for at most five rows with the newest sendTime first, and then rescans them in Java
        // for the largest sendTime.
        Cursor c = this.query(null,
                selection,
                new String[]{userId, senderId, "-1"},
                "sendTime DESC limit 5 offset 0");
        List<MsgRecord> list = this.parseCursor(c);
        if(null != list && list.size() > 0)
        {
        	// The scan starts from the last row and walks back to index 0, replacing the candidate
        	// only on a strictly larger sendTime. With times [50, 40, 30] the candidate goes 30,
        	// 40, 50. When times are equal, the row nearer the end of the list is kept.
        	en = list.get(list.size() - 1);
        	if(list.size() > 1)
        	{
	        	for(int i = list.size() - 2;i >= 0;i--)
	        	{
	        		MsgRecord tmp = list.get(i);
	        		if(en.getSendTime()<tmp.getSendTime())
	        		{
	        			en = tmp;
	        		}
	        	}
        	}
        }
        // Null when no row matches; otherwise the row with the largest sendTime among at most
        // five.
        return en;
    }
    
    /**
     * 获取针对指定群的最新发出的讯息
     * @param userId 本用户id
     * @param groupId 群id
     * @return 消息记录实体
     */
    public MsgRecord getGroupLastestMessage(String userId, String groupId)
    {
    	MsgRecord en = null;
        String selection = this.getSelectionSQL(new String[]{"userId",
                "groupId"});
        // Same pattern as getSenderLastestMessage, but without the "-1" binding, since groupId
        // names the group itself.
        Cursor c = this.query(null,
                selection,
                new String[]{userId, groupId},
                "sendTime DESC limit 5 offset 0");
        List<MsgRecord> list = this.parseCursor(c);
        if(null != list && list.size() > 0)
        {
        	// Same backward scan as in getSenderLastestMessage; on equal sendTime the later list
        	// entry wins.
        	en = list.get(list.size() - 1);
        	if(list.size() > 1)
        	{
	        	for(int i = list.size() - 2;i >= 0;i--)
	        	{
	        		MsgRecord tmp = list.get(i);
	        		if(en.getSendTime()<tmp.getSendTime())
	        		{
	        			en = tmp;
	        		}
	        	}
        	}
        }
        return en;
    }
    
    /**
     * 获取用户未读消息记录
     * @param userId 消息接收者的id
     * @return 消息记录列表
     */
    public List<MsgRecord> getUnReadMsgRecord(String userId)
    {
        String selection = this.getSelectionSQL(new String[]{"userId",
                "readStatus"});
        // readStatus 1 is the value that readUserUnreadMsgRecord and its sender and group variants
        // change to 2, so rows drop out of this list after those calls.
        Cursor c = this.query(null,
                selection,
                new String[]{userId, String.valueOf(1)},
                "sendTime");
        return this.parseCursor(c);
    }
    
    /**
     * 获取与某个用户在一定时间之前的消息
     */
    public List<MsgRecord> getSenderMsgRecordBySendtime(String userId, String senderId, long minTime)
    {
        // minTime is appended as a literal number while the other values use placeholders. The
        // bound is inclusive, so a row exactly at minTime comes back again. With rows at 900, 1000
        // and 1100 and minTime 1000, the result is 1000 then 900, newest first, capped at 20 rows.
        String selection = "userId = ? and senderId = ? and groupId = ? and sendTime <= " + minTime;
        Cursor c = this.query(null,
                selection,
                new String[]{userId, senderId, "-1"},
                "sendTime DESC limit 20 offset 0");
        return this.parseCursor(c);
    }
    
    /**
     * 获取某个群在一定时间之前的消息
     */
    public List<MsgRecord> getGroupMsgRecordBySendtime(String userId, String groupId, long minTime)
    {
        // Group counterpart of getSenderMsgRecordBySendtime: the same inclusive bound,
        // newest-first order and 20-row cap, filtered by groupId alone.
        String selection = "userId = ? and groupId = ? and sendTime <= " + minTime;
        Cursor c = this.query(null,
                selection,
                new String[]{userId, groupId},
                "sendTime DESC limit 20 offset 0");
        return this.parseCursor(c);
    }
    
    /**
     * 获取与某个用户在一定时间之后的消息
     */
    public List<MsgRecord> getNextSenderMsgRecordBySendtime(String userId, String senderId, long minTime)
    {
        // Mirror of getSenderMsgRecordBySendtime going forward in time. With rows at 900, 1000 and
        // 1100 and minTime 1000, it returns 1000 then 1100, oldest first, at most 20 rows.
        String selection = "userId = ? and senderId = ? and groupId = ? and sendTime >= " + minTime;
        Cursor c = this.query(null,
                selection,
                new String[]{userId, senderId, "-1"},
                "sendTime ASC limit 20 offset 0");
        return this.parseCursor(c);
    }
    
    /**
     * 获取某个群在一定时间之后的消息
     */
    public List<MsgRecord> getNextGroupMsgRecordBySendtime(String userId, String groupId, long minTime)
    {
        // Group counterpart going forward: an inclusive lower bound, oldest first, at most 20
        // rows.
        String selection = "userId = ? and groupId = ? and sendTime >= " + minTime;
        Cursor c = this.query(null,
                selection,
                new String[]{userId, groupId},
                "sendTime ASC limit 20 offset 0");
        return this.parseCursor(c);
    }
    
    /**
     * 查询针对用户的文本消息记录
     * @param userId 本用户id
     * @param senderId 消息发送者id
     * @param key 查询关键字
     * @return 消息记录列表
     */
    public List<MsgRecord> querySenderMsgRecordByKey(String userId, String senderId, String key)
    {
        // Only rows with msgType 0 are searched. The key is wrapped in % so it matches anywhere in
        // content, and any % or _ inside key also acts as a LIKE wildcard; SQLite's LIKE ignores
        // case for ASCII letters by default. A null key is concatenated as the text null.
        String selection = "userId = ? and senderId = ? and groupId = ? and msgType = ? and content like ? ";
        Cursor c = this.query(null,
                selection,
                new String[]{userId, senderId, "-1",String.valueOf(0), "%"+key+"%"},
                "sendTime DESC");
        return this.parseCursor(c);
    }
    
    /**
     * 查询针对群的文本消息记录
     * @param userId 本用户id
     * @param groupId 群id
     * @param key 查询关键字
     * @return 消息记录列表
     */
    public List<MsgRecord> queryGroupMsgRecordByKey(String userId, String groupId, String key)
    {
    	// Same search as querySenderMsgRecordByKey (msgType 0, % wrapping, newest first), limited
    	// to one group whoever sent the rows.
    	String selection = "userId = ? and groupId = ? and msgType = ? and content like ? ";
        Cursor c = this.query(null,
                selection,
                new String[]{userId, groupId,String.valueOf(0), "%"+key+"%"},
                "sendTime DESC");
        return this.parseCursor(c);
    }
    
    /**
     * 查询群中的消息数量
     * @param userId 本用户id
     * @param groupId 群id
     * @return 消息数量
     */
    public int getGroupMsgRecordNumber(String userId, String groupId)
    {
    	int count = 0;
    	String selection = "userId = ? and groupId = ? ";
        // Only count(*) is selected, so the cursor has one row whose single column is read by
        // index 0. count stays 0 when the cursor is null or has no row.
        Cursor c = this.query(new String[]{"count(*)"},
                selection,
                new String[]{userId, groupId},
                null,null);
        if(null != c && c.moveToFirst())
        {
        	count = c.getInt(0);
        	c.close();
        }
        return count;
    }
    
    /**
     * 将某个用户的未读消息设定为已读状态
     * @param userId 本用户id
     * @return 影响到的记录条数
     */
    public int readUserUnreadMsgRecord(String userId)
    {
        // Moves every row of this user with readStatus 1 to 2, across all senders and groups; the
        // method returns whatever update reports.
        ContentValues values = new ContentValues();
        values.put("readStatus", 2);
        String selection = this.getSelectionSQL(new String[]{"userId",
                "readStatus"});
        return this.update(values, selection, new String[]{userId, String.valueOf(1)});
    }
    
    /**
     * 将一个用户聊天的消息设定为已读
     */
    public int readSenderUnreadMsgRecord(String userId, String senderId)
    {
        ContentValues values = new ContentValues();
        values.put("readStatus", 2);
        // Limited to this sender's rows with groupId "-1", so group messages from the same sender
        // keep readStatus 1.
        String selection = this.getSelectionSQL(new String[]{"userId", "senderId", "groupId",
                "readStatus"});
        return this.update(values, selection, new String[]{userId, senderId, "-1", String.valueOf(1)});
    }
    
    /**
     * 将一个群聊天消息设定为已读
     */
    public int readGroupUnreadMsgRecord(String userId, String groupId)
    {
        ContentValues values = new ContentValues();
        values.put("readStatus", 2);
        // Every row of the group with readStatus 1 changes, whichever sender it came from.
        String selection = this.getSelectionSQL(new String[]{"userId", "groupId",
                "readStatus"});
        return this.update(values, selection, new String[]{userId, groupId, String.valueOf(1)});
    }
    
    /**
     * 将所有发送中的消息置为失败状态
     * @param userId 本用户id
     * @return 影响的行数
     */
    public int updateSendingMsgToFailed(String userId)
    {
        ContentValues values = new ContentValues();
        // Rows with readStatus 0 become -1; rows in any other state are left unchanged.
        values.put("readStatus", -1);
        String selection = this.getSelectionSQL(new String[]{"userId",
                "readStatus"});
        return this.update(values, selection, new String[]{userId, String.valueOf(0)});
    }
    
    /**
     * 更新消息记录
     * @param msgId 消息id
     * @param userId 本用户id
     * @param values 要更新的数据
     * @return 影响到的行数
     */
    public int updateMsgRecord(String msgId, String userId, ContentValues values)
    {
        // values may hold any subset of columns; only rows matching both msgId and userId are
        // changed.
        String selection = this.getSelectionSQL(new String[]{"msgId", "userId"});
        return update(values, selection, new String[]{msgId, userId});
    }
    
    /**
     * 删除一条消息
     * @param msgId 消息id
     * @param userId 本用户id
     * @return 影响到的行数
     */
    public int deleteMsgRecord(String msgId, String userId)
    {
        String selection = this.getSelectionSQL(new String[]{"msgId", "userId"});
        return delete(selection, new String[]{msgId, userId});
    }
    
    /**
     * 删除某个用户所有的消息记录
     * @param userId 本用户id
     * @return 影响的行数
     */
    public int deleteMsgRecordByUser(String userId)
    {
        // Removes every record of the user, group and one-to-one alike.
        String selection = this.getSelectionSQL(new String[]{"userId"});
        return delete(selection, new String[]{userId});
    }
    
    /**
     * 删除来自指定用户的消息记录
     * @param userId 本用户id
     * @param senderId 消息发送者id
     * @return 影响的行数
     */
    public int deleteMsgRecordBySenderId(String userId, String senderId)
    {
        // Only rows with groupId "-1" are removed, so this sender's messages inside groups stay.
        String selection = this.getSelectionSQL(new String[]{"userId",
                "senderId", "groupId"});
        return delete(selection, new String[]{userId,
                senderId, "-1"});
    }
    
    /**
     * 删除来自指定群的消息记录
     * @return 影响的行数
     */
    public int deleteMsgRecordByGroupId(String userId, String groupId)
    {
        // Passing "-1" as groupId matches every row of this user stored with groupId "-1", not one
        // group.
        String selection = this.getSelectionSQL(new String[]{"userId",
                "groupId"});
        return delete(selection, new String[]{userId, groupId});
    }
    
    /**
     * 删除本地的改名等群通知消息 
     */
    public int deleteNoticeMsgRecord(String userId, String groupId, String senderId)
    {
    	// All three columns must match, so only this sender's rows inside this group are removed.
    	String selection = this.getSelectionSQL(new String[]{"userId", "groupId", "senderId"});
        return delete(selection, new String[]{userId, groupId, senderId});
    }
    
    /**
     * Converts every row into a MsgRecord in cursor order and then closes the cursor, so callers
     * must not use it afterward. A null cursor gives an empty list, never null.
     */
    private List<MsgRecord> parseCursor(Cursor c)
    {
        List<MsgRecord> list = new LinkedList<MsgRecord>();
        if(null != c)
        {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
            // runs.
            c.moveToFirst();
            while(!c.isAfterLast())
            {
                MsgRecord en = new MsgRecord();
                int index;
                // getColumnIndex returns -1 for a column absent from the result. The setter then
                // receives the entity's own current value, so the default stays, and cursors that
                // select only some columns can still be parsed.
                index = c.getColumnIndex("msgId");
                en.setMsgId((index == -1) ?en.getMsgId() :c.getString(index));
                index = c.getColumnIndex("userId");
                en.setUserId((index == -1) ?en.getUserId() :c.getString(index));
                index = c.getColumnIndex("senderId");
                en.setSenderId((index == -1) ?en.getSenderId() :c.getString(index));
                index = c.getColumnIndex("groupId");
                en.setGroupId((index == -1) ?en.getGroupId() :c.getString(index));
                index = c.getColumnIndex("sendTime");
                en.setSendTime((index == -1) ?en.getSendTime() :c.getLong(index));
                index = c.getColumnIndex("msgType");
                en.setMsgType((index == -1) ?en.getMsgType() :c.getInt(index));
                index = c.getColumnIndex("fileId");
                en.setFileId((index == -1) ?en.getFileId() :c.getString(index));
                index = c.getColumnIndex("content");
                en.setContent((index == -1) ?en.getContent() :c.getString(index));
                index = c.getColumnIndex("sendType");
                en.setSendType((index == -1) ?en.getSendType() :c.getInt(index));
                index = c.getColumnIndex("readStatus");
                en.setReadStatus(index == -1 ? en.getReadStatus() : c.getInt(index));
                index = c.getColumnIndex("shareId");
                en.setShareId((index == -1) ?en.getShareId() :c.getLong(index));
                list.add(en);
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }
}
