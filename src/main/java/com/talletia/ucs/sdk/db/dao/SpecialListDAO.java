/*
 * Keeps the special_list table, whose rows are keyed by userId, ownerId and an integer type, and
 * maps them to SpecialList entities with user name, real name and photo index. Methods that take a
 * userId act on one member of an owner's list of a given type, and the overloads without it act on
 * the whole list for that owner and type. The int type is turned into a string with String.valueOf
 * before binding, so type 3 is bound as "3". Reads go through parseCursor, which reads the type
 * back with getInt, closes the cursor and never returns null.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.SpecialList;

import java.util.LinkedList;
import java.util.List;

public class SpecialListDAO extends BaseDAO
{

    /**
     * 说明：构造方法
     */
    public SpecialListDAO(SQLiteOpenHelper databaseHelper)
    {
        // Fixes the table name special_list for the inherited query, update and delete calls used
        // below.
        super(databaseHelper, "special_list");
    }

    /**
     * 说明：根据用户ID、所有者ID和类型获取特殊人员
     */
    public SpecialList getSpecialList(String userId, String ownerId, int type)
    {
        // Three columns are matched, and the argument array follows the same order: userId,
        // ownerId, then the type as text.
        String selection = this.getSelectionSQL(new String[]
        { "userId", "ownerId", "type" });
        String selectionArgs[] = new String[]
        { userId, ownerId, String.valueOf(type) };
        Cursor cursor = this.query(null, selection, selectionArgs, null);
        List<SpecialList> list = parseCursor(cursor);
        // Returns the first matching row, or null if the three values match nothing.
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
     * 说明：根据所有者ID和类型获取特殊人群
     */
    public List<SpecialList> getSpecialList(String ownerId, int type)
    {
        // Dropping userId widens the match to every member of the owner's list of that type. The
        // result is a possibly empty list rather than null.
        String selection = this.getSelectionSQL(new String[]
        { "ownerId", "type" });
        String selectionArgs[] = new String[]
        { ownerId, String.valueOf(type) };
        Cursor cursor = this.query(null, selection, selectionArgs, null);
        return parseCursor(cursor);
    }

    /**
     * 说明：更新特殊人群表内容
     */
    public int updateSpecialList(String userId, String ownerId, int type, ContentValues contentValues)
    {
        String selection = this.getSelectionSQL(new String[]
        { "userId", "ownerId", "type" });
        String selectionArgs[] = new String[]
        { userId, ownerId, String.valueOf(type) };
        // The row to change is picked by all three key values. contentValues are passed unchanged,
        // so they may rewrite the type or ids themselves.
        return update(contentValues, selection, selectionArgs);
    }

    /**
     * 说明：删除指定所有者下指定类型的特殊人群
     */
    public int deleteSpecialList(String ownerId, int type)
    {
        // Removes the whole list of one type for the owner. For example, deleting type 1 leaves
        // that owner's type 2 rows in place.
        String selection = this.getSelectionSQL(new String[]
        { "ownerId", "type" });
        String selectionArgs[] = new String[]
        { ownerId, String.valueOf(type) };
        return delete(selection, selectionArgs);
    }

    /**
     * 说明：根据用户Id、所有者Id和类型删除指定的特殊人群
     */
    public int deleteSpecialList(String userId, String ownerId, int type)
    {
        // The narrowest delete: only the row matching user, owner and type is removed.
        String selection = this.getSelectionSQL(new String[]
        { "userId", "ownerId", "type" });
        String selectionArgs[] = new String[]
        { userId, ownerId, String.valueOf(type) };
        return delete(selection, selectionArgs);
    }

    /**
     * Walks the cursor from the first row to the last, building one SpecialList per row. A null
     * cursor gives an empty list.
     */
    private List<SpecialList> parseCursor(Cursor cursor)
    {
        List<SpecialList> list = new LinkedList<SpecialList>();
        if (cursor == null)
        {
            return list;
        }
        // An empty cursor leaves isAfterLast true after moveToFirst, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            SpecialList user = new SpecialList();
            int columnIndex;

            // 得到userId在cursor里的列
            columnIndex = cursor.getColumnIndex("userId");
            // 若columnIndex为-1，则保留user.getUserId()，否则取cursor.getString(columnIndex)
            user.setUserId(columnIndex == -1 ? user.getUserId() : cursor.getString(columnIndex));

            // 得到ownerId在cursor里的列
            columnIndex = cursor.getColumnIndex("ownerId");
            user.setOwnerId(columnIndex == -1 ? user.getOwnerId() : cursor.getString(columnIndex));

            // 得到type在cursor里的列
            columnIndex = cursor.getColumnIndex("type");
            // type is read with getInt, the reverse of the String.valueOf conversion used when it
            // is bound in the queries above.
            user.setType(columnIndex == -1 ? user.getType() : cursor.getInt(columnIndex));

            // 得到userName在cursor里的列
            columnIndex = cursor.getColumnIndex("userName");
            user.setUserName(columnIndex == -1 ? user.getUserName() : cursor.getString(columnIndex));

            // 得到realName在cursor里的列
            columnIndex = cursor.getColumnIndex("realName");
            user.setRealName(columnIndex == -1 ? user.getRealName() : cursor.getString(columnIndex));

            // 得到photoIndex在cursor里的列
            columnIndex = cursor.getColumnIndex("photoIndex");
            user.setPhotoIndex(columnIndex == -1 ? user.getPhotoIndex() : cursor.getString(columnIndex));
            // Each row's entity is added in cursor order, so the single-row lookups above get the
            // first row the query returned.
            list.add(user);
            cursor.moveToNext();
        }
        // The cursor is closed after the loop, so it cannot be reused once this method returns.
        cursor.close();
        return list;
    }
}
