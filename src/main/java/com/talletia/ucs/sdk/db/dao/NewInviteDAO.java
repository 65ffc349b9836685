/*
 * Manages the new_invite table, whose rows have an integer id and belong to a local user through
 * ownerId. Friend and group entries differ only by their userId and groupId values: groupId "-1"
 * selects the friend set, while the group set requires both userId and groupId to differ from
 * "-1". A row with userId "-1" and a real groupId therefore falls in neither set. Rows with status
 * 0 are what the hasUnRead methods look for and what the read methods set to 1. Lookups that
 * return entities go through parseCursor, which builds NewInvite objects and closes the cursor.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.NewInvite;

import java.util.LinkedList;
import java.util.List;

/**
 * 加好友和申请进群信息表DAO类
 * 包名：com.talletia.ucs.sdk.db.dao
 * 文件名：NewInviteDAO.java
 */
public class NewInviteDAO extends BaseDAO
{
    /**
     * 构造函数
     * @param dbHelper 数据库访问对象
     */
    public NewInviteDAO(SQLiteOpenHelper dbHelper)
    {
        super(dbHelper, "new_invite");
    }
    
    /**
     * 根据邀请信息id获取邀请信息
     */
    public NewInvite getNewInvite(int id)
    {
        // The int id is bound as its decimal text; the first matching row is returned, or null
        // when none matches.
        String selection = this.getSelectionSQL(new String[]{"id"});
        Cursor c = this.query(null,
                selection,
                new String[]{String.valueOf(id)},
                null);
        List<NewInvite> list = this.parseCursor(c);
        return (null != list && list.size() > 0) ? list.get(0) : null;
    }
    
    /**
     * 获取指定用户的所有邀请信息
     */
    public List<NewInvite> getUserNewInvite(String userId)
    {
        // Every invite of the owner, friend and group alike, most recently refreshed first.
        String selection = this.getSelectionSQL(new String[]{"ownerId" });
        Cursor c = this.query(null,
                selection,
                new String[]{userId},
                "lastRefreshTime DESC");
        return this.parseCursor(c);
    }
    
    /**
     * 获取指定用户的好友邀请信息
     */
    public List<NewInvite> getUserNewInviteFriend(String userId)
    {
        String selection = this.getSelectionSQL(new String[]{"ownerId", "groupId" });
        Cursor c = this.query(null,
                selection,
                new String[]{userId, "-1"},
                "lastRefreshTime DESC");
        return this.parseCursor(c);
    }
    
    /**
     * 获取指定用户的群邀请信息
     */
    public List<NewInvite> getUserNewInviteGroup(String userId)
    {
        // Uses != on userId and groupId and binds "-1" to each, in that order. A row with either
        // value equal to "-1" is excluded.
        String selection = "ownerId = ?"
        					+ " and userId != ?"
        					+ " and groupId != ?";
        Cursor c = this.query(null,
                selection,
                new String[]{userId, "-1", "-1"},
                "lastRefreshTime DESC");
        return this.parseCursor(c);
    }
    
    /**
     * 判断是否有未读的好友邀请信息
     */
    public boolean hasUnReadUserNewInviteFriend(String userId)
    {
        String selection = this.getSelectionSQL(new String[]{"ownerId", "groupId",
                "status"});
        Cursor c = this.query(null,
                selection,
                new String[]{userId, "-1", String.valueOf(0)},
                null);
        // True when one or more rows match. The cursor is closed here because parseCursor is not
        // used.
        boolean ret = (null != c && c.getCount()>0);
        if(null != c)
        {
            c.close();
        }
        return ret;
    }
    
    /**
     * 判断是否有未读的群邀请信息
     */
    public boolean hasUnReadUserNewInviteGroup(String userId)
    {
        String selection = "ownerId = ?"
						+ " and userId != ?"
						+ " and groupId != ?"
						+ " and status = ?";
        // Same filter as getUserNewInviteGroup plus status 0, bound as the fourth argument.
        Cursor c = this.query(null,
                selection,
                new String[]{userId, "-1", "-1", String.valueOf(0)},
                null);
        boolean ret = (null != c && c.getCount()>0);
        if(null != c)
        {
            c.close();
        }
        return ret;
    }
    
    /**
     * 将指定用户的所有好友邀请信息设为已读
     */
    public int readUserUnreadNewInviteFriend(String userId)
    {
        ContentValues values = new ContentValues();
        // Rows with status 0 become 1, after which hasUnReadUserNewInviteFriend is false for this
        // owner until a new status-0 friend row appears.
        values.put("status", 1);
        String selection = this.getSelectionSQL(new String[]{"ownerId", "groupId",
                "status"});
        return this.update(values, selection, new String[]{userId, "-1", String.valueOf(0)});
    }
    
    /**
     * 将指定用户的所有群邀请信息设为已读
     */
    public int readUserUnreadNewInviteGroup(String userId)
    {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        // Same group filter as getUserNewInviteGroup, so rows with userId "-1" are not changed.
        String selection = "ownerId = ?"
		+ " and userId != ?"
		+ " and groupId != ?"
		+ " and status = ?";
        return this.update(values, selection, new String[]{userId, "-1", "-1", String.valueOf(0)});
    }
    
    /**
     * 更新指定邀请信息
     */
    public int updateNewInvite(int id, ContentValues values)
    {
        String selection = this.getSelectionSQL(new String[]{"id"});
        // Only the row with this id is changed, using whichever columns values holds.
        return update(values, selection, new String[]{String.valueOf(id)});
    }
    
    /**
     * 删除指定邀请信息
     */
    public int deleteNewInvite(int id)
    {
        String selection = this.getSelectionSQL(new String[]{"id"});
        return delete(selection, new String[]{String.valueOf(id)});
    }
    
    /**
     * 删除指定用户的所有邀请信息
     */
    public int deleteUserNewInvite(String userId)
    {
        String selection = this.getSelectionSQL(new String[]{"ownerId" });
        // String.valueOf turns a null userId into the text null, which is then bound as the owner.
        return delete(selection, new String[]{String.valueOf(userId)});
    }
    
    /**
     * 删除指定用户的好友邀请信息
     */
    public int deleteUserNewInviteFriend(String userId)
    {
        String selection = this.getSelectionSQL(new String[]{"ownerId", "groupId" });
        // Removes only the rows with groupId "-1".
        return delete(selection, new String[]{userId, "-1"});
    }
    
    /**
     * 删除指定用户的群邀请信息
     */
    public int deleteUserNewInviteGroup(String userId)
    {
        // Same group filter as getUserNewInviteGroup, so friend rows and rows with userId "-1"
        // survive.
        String selection = "ownerId = ?"
						+ " and userId != ?"
						+ " and groupId != ?";
        return delete(selection, new String[]{userId, "-1", "-1"});
    }
    
    /**
     * Maps each row to a NewInvite in cursor order and closes the cursor. A null or empty cursor
     * gives an empty list.
     */
    private List<NewInvite> parseCursor(Cursor c)
    {
        List<NewInvite> list = new LinkedList<NewInvite>();
        if(null != c)
        {
            c.moveToFirst();
            while(!c.isAfterLast())
            {
            	NewInvite en = new NewInvite();
                int index;
                
                // A column missing from the cursor gives index -1, and the entity then keeps its
                // own default for that field.
                index = c.getColumnIndex("id");
                en.setId((index == -1) ?en.getId() :c.getInt(index));
                
                index = c.getColumnIndex("ownerId");
                en.setOwnerId((index == -1) ?en.getOwnerId() :c.getString(index));
                
                index = c.getColumnIndex("userId");
                en.setUserId((index == -1) ?en.getUserId() :c.getString(index));
                
                index = c.getColumnIndex("userName");
                en.setUserName((index == -1) ?en.getUserName() :c.getString(index));
                
                index = c.getColumnIndex("groupId");
                en.setGroupId((index == -1) ?en.getGroupId() :c.getString(index));
                
                index = c.getColumnIndex("groupName");
                en.setGroupName((index == -1) ?en.getGroupName() :c.getString(index));
                
                index = c.getColumnIndex("verifyMsg");
                en.setVerifyMsg((index == -1) ?en.getVerifyMsg() :c.getString(index));
                
                index = c.getColumnIndex("identifier");
                en.setIdentifier((index == -1) ?en.getIdentifier() :c.getString(index));
                
                index = c.getColumnIndex("sourceType");
                en.setSourceType((index == -1) ?en.getSourceType() :c.getInt(index));
                
                index = c.getColumnIndex("status");
                en.setStatus((index == -1) ?en.getStatus() :c.getInt(index));
                
                index = c.getColumnIndex("lastRefreshTime");
                en.setLastRefreshTime((index == -1) ?en.getLastRefreshTime() :c.getLong(index));
                
                list.add(en);
                
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }
}
