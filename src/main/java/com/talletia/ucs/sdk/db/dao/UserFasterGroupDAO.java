/*
 * Manages the user_faster_group table, which records users under an owner together with a terminal
 * string, each row mapped to a UserFasterGroup. Single reads, updates and deletes address a row by
 * the pair userId and ownerId, while the owner-only methods fetch or delete the owner's whole
 * group. Both kinds of filter are built with getSelectionSQL, and the arguments are bound in the
 * same order as the column names. parseCursor turns rows into entities and closes the cursor.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserFasterGroup;

import java.util.LinkedList;
import java.util.List;

public class UserFasterGroupDAO extends BaseDAO
{

    /**
     * 说明：构造方法
     */
    public UserFasterGroupDAO(SQLiteOpenHelper databaseHelper)
    {
        // Ties this DAO to the user_faster_group table name used by the inherited helpers.
        super(databaseHelper, "user_faster_group");
    }

    /**
     * 说明：根据所有者Id获取所有快速群用户
     */
    public List<UserFasterGroup> getAllFasterGroup(String ownerId)
    {
        String selection = this.getSelectionSQL(new String[]
        { "ownerId" });
        String selectionArgs[] = new String[]
        { ownerId };
        // No ordering column is passed, so the group comes back in the database's own order. An
        // owner with no rows gives an empty list.
        Cursor cursor = this.query(null, selection, selectionArgs, null);
        return parseCursor(cursor);
    }

    /**
     * 说明：根据所有者Id和用户ID获取指定快速群用户
     */
    public UserFasterGroup getFasterGroupByUserId(String userId, String ownerId)
    {
        // The parameter order is userId, then ownerId, and the argument array keeps that order.
        // Swapping the two values would make the lookup match nothing.
        String selection = this.getSelectionSQL(new String[]
        { "userId", "ownerId" });
        String selectionArgs[] = new String[]
        { userId, ownerId };
        Cursor cursor = this.query(null, selection, selectionArgs, null);
        List<UserFasterGroup> list = parseCursor(cursor);
        // Returns the first matching row, or null when the pair is not in the group.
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
     * 说明：更新快速群表
     */
    public int updateFasterGroup(String userId, String ownerId, ContentValues contentValues)
    {
        String selection = this.getSelectionSQL(new String[]
        { "userId", "ownerId" });
        String selectionArgs[] = new String[]
        { userId, ownerId };
        // contentValues are passed unchanged, so the row's terminal or ids can be changed for that
        // pair.
        return update(contentValues, selection, selectionArgs);
    }

    /**
     * 说明：删除指定所有者Id下的快速群
     */
    public int deleteAllFastGroup(String ownerId)
    {
        String selection = this.getSelectionSQL(new String[]
        { "ownerId" });
        String selectionArgs[] = new String[]
        { ownerId };
        // Removes every row of the owner's group; rows of other owners are untouched.
        return delete(selection, selectionArgs);
    }

    /**
     * 说明：删除快速群中指定用户Id的信息
     */
    public int deleteFasterGroupByUserId(String userId, String ownerId)
    {
        String selection = this.getSelectionSQL(new String[]
        { "userId", "ownerId" });
        String selectionArgs[] = new String[]
        { userId, ownerId };
        // Removes one user from the owner's group and leaves the rest of the group in place.
        return delete(selection, selectionArgs);
    }

    /**
     * 说明：解析数据库返回的游标
     */
    private List<UserFasterGroup> parseCursor(Cursor cursor)
    {
        // A null cursor yields this empty list, so callers never receive null.
        List<UserFasterGroup> list = new LinkedList<UserFasterGroup>();
        if (cursor == null)
        {
            return list;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            UserFasterGroup userFasterEntity = new UserFasterGroup();
            int columnIndex;

            columnIndex = cursor.getColumnIndex("userId");
            userFasterEntity.setUserId(columnIndex == -1 ? userFasterEntity.getUserId() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("ownerId");
            userFasterEntity.setOwnerId(columnIndex == -1 ? userFasterEntity.getOwnerId() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("terminal");
            // terminal is kept as the string the column holds, with no conversion.
            userFasterEntity.setTerminal(columnIndex == -1 ? userFasterEntity.getTerminal() : cursor.getString(columnIndex));

            list.add(userFasterEntity);
            cursor.moveToNext();
        }
        // The cursor is closed after the last row is read.
        cursor.close();
        return list;
    }
}
