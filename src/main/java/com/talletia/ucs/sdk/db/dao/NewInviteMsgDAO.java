/*
 * Keeps rows of the new_invite_msg table, each tied to a request through the text inviteId and to
 * a local user through ownerId. A request's rows are listed oldest first, getLastestNewInviteMsg
 * picks the newest one, and readStatus 1 marks the rows that the unread queries find and that
 * readUnreadNewInviteMsg moves to 2. Rows become NewInviteMsg entities through parseCursor, which
 * closes each cursor it reads.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.NewInviteMsg;

import java.util.LinkedList;
import java.util.List;

/**
 * 加好友和申请进群往来消息表DAO类
 * 包名：com.talletia.ucs.sdk.db.dao
 * 文件名：NewInviteMsgDAO.java
 */
public class NewInviteMsgDAO extends BaseDAO
{
    /**
     * 构造函数
     * @param dbHelper 数据库访问对象
     */
    public NewInviteMsgDAO(SQLiteOpenHelper dbHelper)
    {
        super(dbHelper, "new_invite_msg");
    }
    
    /**
     * 获取一条邀请消息
     */
    public NewInviteMsg getNewInviteMsg(int id)
    {
        // Lookup by the integer id; the overload below instead takes inviteId and ownerId strings
        // and returns a list.
        String selection = this.getSelectionSQL(new String[]{"id"});
        Cursor c = this.query(null,
                selection,
                new String[]{String.valueOf(id)},
                null);
        List<NewInviteMsg> list = this.parseCursor(c);
        return (null != list && list.size() > 0) ? list.get(0) : null;
    }
    
    /**
     * 获取某个加好友或群申请信息下的所有往来消息
     */
    public List<NewInviteMsg> getNewInviteMsg(String inviteId, String ownerId)
    {
        // Both values are bound as text, and one request's messages come back in ascending
        // sendTime order.
        String selection = this.getSelectionSQL(new String[]{"inviteId", "ownerId"});
        Cursor c = this.query(null,
                selection,
                new String[]{inviteId, ownerId},
                "sendTime");
        return this.parseCursor(c);
    }
    
    /**
     * 获取对应加好友和申请进群信息的最后一条消息
     */
    public NewInviteMsg getLastestNewInviteMsg(String inviteId, String ownerId)
    {
    	String selection = this.getSelectionSQL(new String[]{"inviteId", "ownerId"});
        // limit 1 on a newest-first order leaves at most one row in the list; the result is null
        // when the request has no messages.
        Cursor c = this.query(null,
                selection,
                new String[]{inviteId, ownerId},
                "sendTime DESC limit 1 offset 0");
        List<NewInviteMsg> list = this.parseCursor(c);
        return (null != list && list.size() > 0) ? list.get(0) : null;
    }
    
    /**
     * 获取某个用户所有未读的消息
     */
    public List<NewInviteMsg> getUnReadNewInviteMsg(String ownerId)
    {
    	String selection = this.getSelectionSQL(new String[]{"ownerId",
                "readStatus"});
        // Collects the rows with readStatus 1 across every request of this owner, oldest first.
        Cursor c = this.query(null,
                selection,
                new String[]{ownerId, String.valueOf(1)},
                "sendTime");
        return this.parseCursor(c);
    }
    
    /**
     * 判断指定加好友或者进群申请下是否有未读消息
     */
    public boolean hasUnReadNewInviteMsg(String inviteId, String ownerId)
    {
    	String selection = this.getSelectionSQL(new String[]{"inviteId", "ownerId", "readStatus"});
        Cursor c = this.query(null,
                selection,
                new String[]{inviteId, ownerId, String.valueOf(1)},
                null);
        // True for one or more matching rows; the cursor is closed here since parseCursor is not
        // used.
        boolean ret = (null != c && c.getCount()>0);
        if(null != c)
        {
            c.close();
        }
        return ret;
    }
     
    /**
     * 将指定加好友或者进群申请下的消息设定为已读状态
     */
    public int readUnreadNewInviteMsg(String inviteId, String ownerId)
    {
    	ContentValues values = new ContentValues();
        // Rows with readStatus 1 in this request become 2, so hasUnReadNewInviteMsg for the same
        // pair is false afterwards until new readStatus-1 rows are added.
        values.put("readStatus", 2);
        String selection = this.getSelectionSQL(new String[] {"inviteId", "ownerId",
                "readStatus" });
        return this.update(values, selection, new String[]{inviteId, ownerId, String.valueOf(1)});
    }
    
    /**
     * 更新消息
     */
    public int updateNewInviteMsg(int id, ContentValues values)
    {
        String selection = this.getSelectionSQL(new String[]{"id"});
        // Only the row with this id is changed.
        return update(values, selection, new String[]{String.valueOf(id)});
    }
    
    /**
     * 删除某个邀请信息的所有消息
     */
    public int deleteNewInviteMsg(String inviteId, String ownerId)
    {
    	 String selection = this.getSelectionSQL(new String[]{"inviteId", "ownerId"});
        // Removes every message of the request for this owner, whatever its readStatus.
        return delete(selection, new String[]{inviteId, ownerId});
    }
    
    /**
     * Maps each row to a NewInviteMsg in cursor order and closes the cursor. A null cursor gives
     * an empty list, and missing columns leave entity defaults.
     */
    private List<NewInviteMsg> parseCursor(Cursor c)
    {
        List<NewInviteMsg> list = new LinkedList<NewInviteMsg>();
        if(null != c)
        {
            c.moveToFirst();
            while(!c.isAfterLast())
            {
            	NewInviteMsg en = new NewInviteMsg();
                int index;
                
                index = c.getColumnIndex("id");
                en.setId((index == -1) ?en.getId() :c.getInt(index));
                
                index = c.getColumnIndex("inviteId");
                en.setInviteId((index == -1) ?en.getInviteId() :c.getString(index));
                
                index = c.getColumnIndex("ownerId");
                en.setOwnerId((index == -1) ?en.getOwnerId() :c.getString(index));
                
                index = c.getColumnIndex("senderId");
                en.setSenderId((index == -1) ?en.getSenderId() :c.getString(index));
                
                index = c.getColumnIndex("sendTime");
                en.setSendTime((index == -1) ?en.getSendTime() :c.getLong(index));
                
                index = c.getColumnIndex("content");
                en.setContent((index == -1) ?en.getContent() :c.getString(index));
                
                index = c.getColumnIndex("inviteType");
                en.setInviteType((index == -1) ?en.getInviteType() :c.getInt(index));
                
                index = c.getColumnIndex("readStatus");
                en.setReadStatus(index == -1 ? en.getReadStatus() : c.getInt(index));
                
                list.add(en);
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }
}
