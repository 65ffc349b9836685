/*
 * Reads and changes rows of the user_fast_reply table, each mapped to a UserFastReply with an
 * integer id, a userId and a content string. A user's replies are listed together, while single
 * replies are read, updated and deleted by the integer id. The two getUserFastReply overloads are
 * chosen by parameter type, String for the list and int for one row. Ids are bound as text, so id
 * 12 is bound as "12". parseCursor turns rows into entities and closes the cursor.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserFastReply;

import java.util.LinkedList;
import java.util.List;

public class UserFastReplyDAO extends BaseDAO
{

    /**
     * 说明：构造方法
     */
    public UserFastReplyDAO(SQLiteOpenHelper databaseHelper)
    {
        // Names the user_fast_reply table for the inherited query, update and delete helpers.
        super(databaseHelper, "user_fast_reply");
    }

    /**
     * 说明：根据用户Id获取用户快速回复表
     */
    public List<UserFastReply> getUserFastReply(String userId)
    {
        String selection = this.getSelectionSQL(new String[]
        { "userId" });
        String selectionArgs[] = new String[]
        { userId };
        // The last query argument is "id", so a user's replies come back in id order. No match
        // gives an empty list.
        Cursor cursor = this.query(null, selection, selectionArgs, "id");
        return parseCursor(cursor);
    }

    /**
     * 说明：根据Id获取指定快速回复
     */
    public UserFastReply getUserFastReply(int id)
    {
        String selection = this.getSelectionSQL(new String[]
        { "id" });
        String selectionArgs[] = new String[]
        { String.valueOf(id) };
        Cursor cursor = this.query(null, selection, selectionArgs, null);
        List<UserFastReply> list = parseCursor(cursor);
        // Returns the first matching reply, or null when the id matches nothing.
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * 说明：更新用户快速回复表
     */
    public int updateUserFastReply(int id, ContentValues contentValues)
    {
        String selection = this.getSelectionSQL(new String[]
        { "id" });
        String selectionArgs[] = new String[]
        { String.valueOf(id) };
        // contentValues go to update unchanged, so a change to content or userId applies only to
        // the row with this id.
        return update(contentValues, selection, selectionArgs);
    }

    /**
     * 说明：删除指定用户快速回复
     */
    public int deleteUserFastReply(int id)
    {
        String selection = this.getSelectionSQL(new String[]
        { "id" });
        String selectionArgs[] = new String[]
        { String.valueOf(id) };
        // Deletes only the reply with this id; the user's other replies are kept.
        return delete(selection, selectionArgs);
    }

    private List<UserFastReply> parseCursor(Cursor cursor)
    {
        // A null cursor yields this empty list, so callers never receive null.
        List<UserFastReply> list = new LinkedList<UserFastReply>();
        if (cursor == null)
        {
            return list;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            UserFastReply userBehaviourEntity = new UserFastReply();
            int columnIndex;

            columnIndex = cursor.getColumnIndex("id");
            // id is read as an int; content and userId below are read as strings.
            userBehaviourEntity.setId(columnIndex == -1 ? userBehaviourEntity.getId() : cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex("userId");
            userBehaviourEntity.setUserId(columnIndex == -1 ? userBehaviourEntity.getUserId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("content");
            userBehaviourEntity.setContent(columnIndex == -1 ? userBehaviourEntity.getContent() : cursor.getString(columnIndex));
            list.add(userBehaviourEntity);
            cursor.moveToNext();
        }
        // The cursor is closed once every row has been read, so the caller must not use it
        // afterwards.
        cursor.close();
        return list;
    }
}
