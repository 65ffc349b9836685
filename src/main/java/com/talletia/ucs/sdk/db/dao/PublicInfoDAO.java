/*
 * Stores and reads rows of the public_info table, each mapped to a PublicInfo with user and owner
 * ids, a video etag, link and path, and a work time. Rows are addressed in two ways: the
 * two-argument methods act on one userId and ownerId pair, while the one-argument overloads act on
 * every row of an owner. Selections come from getSelectionSQL, and the values are bound in the
 * same order as the column names. Every read ends in parseCursor, which builds the entities,
 * closes the cursor and never returns null.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.PublicInfo;

import java.util.LinkedList;
import java.util.List;

public class PublicInfoDAO extends BaseDAO
{

    /**
     * 说明：构造方法
     */
    public PublicInfoDAO(SQLiteOpenHelper databaseHelper)
    {
        // Ties this DAO to the public_info table name; the inherited query, update and delete
        // calls below carry no table argument.
        super(databaseHelper, "public_info");
    }

    /**
     * 说明：根据用户Id和所有者Id获取公众号信息
     */
    public PublicInfo getPublicInfo(String userId, String ownerId)
    {
        // The column names and the argument array must stay in the same order, userId then
        // ownerId, or each value would be matched against the wrong column.
        String selection = this.getSelectionSQL(new String[]
        { "userId", "ownerId" });
        String selectionArgs[] = new String[]
        { userId, ownerId };
        Cursor cursor = this.query(null, selection, selectionArgs, null);
        List<PublicInfo> list = parseCursor(cursor);
        // If the pair matches more than one row, only the first is returned; no match gives null.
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
     * 说明：根据所有者Id获取公众号信息
     */
    public List<PublicInfo> getPublicInfo(String ownerId)
    {
        // This overload shares its name with the lookup above but takes one parameter, and it
        // returns every row of the owner. No ordering column is passed, and an owner with no rows
        // gives an empty list.
        String selection = this.getSelectionSQL(new String[]
        { "ownerId" });
        String selectionArgs[] = new String[]
        { ownerId };
        Cursor cursor = this.query(null, selection, selectionArgs, null);
        return parseCursor(cursor);
    }

    /**
     * 说明：根据用户Id和所有者Id更新公众号信息
     */
    public int updatePublicInfo(String userId, String ownerId, ContentValues contentValues)
    {
        String selection = this.getSelectionSQL(new String[]
        { "userId", "ownerId" });
        String selectionArgs[] = new String[]
        { userId, ownerId };
        // contentValues are passed on unchanged, so a change to userId or ownerId moves the row to
        // a new pair that later calls must use.
        return update(contentValues, selection, selectionArgs);
    }

    /**
     * 说明：根据用户Id和所有者Id删除公众号信息
     */
    public int deletePublicInfo(String userId, String ownerId)
    {
        String selection = this.getSelectionSQL(new String[]
        { "userId", "ownerId" });
        String selectionArgs[] = new String[]
        { userId, ownerId };
        return delete(selection, selectionArgs);
    }

    /**
     * 说明：根据所有者Id删除公众号信息
     */
    public int deletePublicInfo(String ownerId)
    {
        // Removes all of the owner's rows at once, whereas the two-argument deletePublicInfo
        // removes one user's row. Passing one argument instead of two is what selects this
        // overload.
        String selection = this.getSelectionSQL(new String[]
        { "ownerId" });
        String selectionArgs[] = new String[]
        { ownerId };
        return delete(selection, selectionArgs);
    }

    /**
     * 说明：解析数据库返回的游标
     */
    private List<PublicInfo> parseCursor(Cursor cursor)
    {
        // A null cursor yields this empty list, so callers never receive null.
        List<PublicInfo> list = new LinkedList<PublicInfo>();
        if (cursor == null)
        {
            return list;
        }
        // On an empty cursor, moveToFirst fails and isAfterLast is already true, so no entity is
        // created.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            PublicInfo publicInfoEntity = new PublicInfo();
            int columnIndex;

            columnIndex = cursor.getColumnIndex("userId");
            // An index of -1 means the column is absent. The entity's own default is then fed back
            // to the setter rather than reading the cursor.
            publicInfoEntity.setUserId(columnIndex == -1 ? publicInfoEntity.getUserId() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("ownerId");
            publicInfoEntity.setOwnerId(columnIndex == -1 ? publicInfoEntity.getOwnerId() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("videoEtag");
            publicInfoEntity.setVideoEtag(columnIndex == -1 ? publicInfoEntity.getVideoEtag() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("videoLink");
            publicInfoEntity.setVideoLink(columnIndex == -1 ? publicInfoEntity.getVideoLink() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("videoPath");
            publicInfoEntity.setVideoPath(columnIndex == -1 ? publicInfoEntity.getVideoPath() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("workTime");
            // workTime is read as a string like every other column here, so no number or date
            // parsing happens at this step.
            publicInfoEntity.setWorkTime(columnIndex == -1 ? publicInfoEntity.getWorkTime() : cursor.getString(columnIndex));

            list.add(publicInfoEntity);
            cursor.moveToNext();
        }
        // The cursor is closed once all rows are read; the caller must not use it afterwards.
        cursor.close();
        return list;
    }
}
