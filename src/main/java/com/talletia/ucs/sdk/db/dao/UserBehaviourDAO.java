/*
 * Reads and changes rows of the user_behaviour table, each mapped to a UserBehaviour with an
 * integer id, a userId and an event string. Lists are fetched per user, while single rows are
 * read, updated and deleted by the integer id. The two getUserBehaviour overloads differ only in
 * parameter type: a String selects the per-user list, and an int selects one row. Ids are bound as
 * strings, so id 7 is bound as "7". parseCursor builds the entities and closes the cursor.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserBehaviour;

import java.util.LinkedList;
import java.util.List;

public class UserBehaviourDAO extends BaseDAO
{

    /**
     * 说明：构造方法
     */
    public UserBehaviourDAO(SQLiteOpenHelper databaseHelper)
    {
        // Names the user_behaviour table for the inherited query, update and delete helpers.
        super(databaseHelper, "user_behaviour");
    }

    /**
     * 说明：根据用户Id获取用户行为表
     */
    public List<UserBehaviour> getUserBehaviour(String userId)
    {
        String selection = this.getSelectionSQL(new String[]
        { "userId" });
        String selectionArgs[] = new String[]
        { userId };
        // Passes "event" as the last query argument, the column this per-user list is ordered by.
        // A user with no rows gives an empty list.
        Cursor cursor = this.query(null, selection, selectionArgs, "event");
        return parseCursor(cursor);
    }

    /**
     * 说明：根据Id获取指定行为
     */
    public UserBehaviour getUserBehaviour(int id)
    {
        String selection = this.getSelectionSQL(new String[]
        { "id" });
        String selectionArgs[] = new String[]
        { String.valueOf(id) };
        Cursor cursor = this.query(null, selection, selectionArgs, null);
        List<UserBehaviour> list = parseCursor(cursor);
        // The id is expected to pick one row; the first is returned if several match, and null if
        // none do.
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
     * 说明：更新用户行为表
     */
    public int updateUserBehaviour(int id, ContentValues contentValues)
    {
        String selection = this.getSelectionSQL(new String[]
        { "id" });
        String selectionArgs[] = new String[]
        { String.valueOf(id) };
        // contentValues are passed unchanged, so they may rewrite userId or event for the row with
        // that id.
        return update(contentValues, selection, selectionArgs);
    }

    /**
     * 说明：根据行为ID删除指定事件
     */
    public int deleteUserBehaviour(int id)
    {
        String selection = this.getSelectionSQL(new String[]
        { "id" });
        String selectionArgs[] = new String[]
        { String.valueOf(id) };
        // Only the row with this id is removed; other rows of the same user stay.
        return delete(selection, selectionArgs);
    }

    private List<UserBehaviour> parseCursor(Cursor cursor)
    {
        // A null cursor yields this empty list, so callers never receive null.
        List<UserBehaviour> list = new LinkedList<UserBehaviour>();
        if (cursor == null)
        {
            return list;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            UserBehaviour userBehaviourEntity = new UserBehaviour();
            int columnIndex;

            columnIndex = cursor.getColumnIndex("id");
            // id is read with getInt, matching the int parameter used in the lookups above.
            userBehaviourEntity.setId(columnIndex == -1 ? userBehaviourEntity.getId() : cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex("userId");
            userBehaviourEntity.setUserId(columnIndex == -1 ? userBehaviourEntity.getUserId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("event");
            userBehaviourEntity.setEvent(columnIndex == -1 ? userBehaviourEntity.getEvent() : cursor.getString(columnIndex));
            list.add(userBehaviourEntity);
            cursor.moveToNext();
        }
        // The cursor is closed here, after the loop has reached past the last row.
        cursor.close();
        return list;
    }
}
