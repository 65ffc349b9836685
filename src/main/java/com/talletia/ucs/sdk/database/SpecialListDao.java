/*
 * Stores and looks up members in the "special_list" table, where each row belongs to an owner and
 * has an int type. Each method builds its selection from column names and passes the values in
 * that same order. The type is turned into its decimal string, so type 2 is bound as "2". Both
 * reads go through readSpecialList, which maps each row to a MemberInfo and closes the cursor. The
 * deletes go straight to BaseDao.
 */
package com.talletia.ucs.sdk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.MemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 特殊名单列表表数据库操作类.<br/>
 */
public final class SpecialListDao extends BaseDao
{
    public SpecialListDao(SQLiteOpenHelper openHelper)
    {
        super(openHelper, "special_list");
    }

    /**
     * Always returns a list, which is empty when the cursor is null or has no rows. A column the
     * cursor lacks (index -1) leaves that MemberInfo field at the value a new instance holds.
     */
    private static List<MemberInfo> readSpecialList(Cursor cursor)
    {
    	List<MemberInfo> resultList = new ArrayList<MemberInfo>();
        // 循环读取游标，取出各数据,并构建实体对象
        if (cursor != null)
        {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext())
            {
            	MemberInfo info = new MemberInfo();
                int index;
                index = cursor
                        .getColumnIndex("userId");
                info.setUserIdValue(index == -1 ? info.getUserId() : cursor
                        .getString(index));

                index = cursor
                        .getColumnIndex("ownerId");
                info.setOwnerId(index == -1 ? info.getOwnerId() : cursor
                        .getString(index));

                // type is read with getInt, unlike the string columns around it.
                index = cursor
                        .getColumnIndex("type");
                info.setType(index == -1 ? info.getType() : cursor
                        .getInt(index));

                index = cursor
                        .getColumnIndex("userName");
                info.setUserName(index == -1 ? info.getUserName() : cursor
                        .getString(index));

                index = cursor
                        .getColumnIndex("realName");
                info.setRealName(index == -1 ? info.getRealName() : cursor
                        .getString(index));

                resultList.add(info);
            }

            // 关闭游标
            cursor.close();
        }

        return resultList;
    }

    /**
     * Narrows the match by all three keys. If several rows share them, the first in cursor order
     * is returned. If no row matches, null is returned.
     */
    public final MemberInfo getSpecialUser(String userId, String ownerId, int type)
    {
        List<MemberInfo> result = readSpecialList(query(
                buildSelection(new String[] { "userId",
                        "ownerId",
                        "type", }),
                new String[] { userId, ownerId, String.valueOf(type) }, null));
        return null == result || result.size() <= 0 ? null : result.get(0);
    }

    /**
     * Returns every member of the owner with the given type, or an empty list when none match.
     */
    public final List<MemberInfo> listSpecialUsers(String ownerId, int type)
    {
        return readSpecialList(query(buildSelection(new String[] {
                "ownerId",
                "type", }), new String[] {
                ownerId, String.valueOf(type) }, null));
    }

    /**
     * Clears every entry of one type for an owner, whereas deleteByUserOwnerType removes only the
     * row for one user. Both return the int from BaseDao.delete.
     */
    public final int deleteByOwnerAndType(String ownerId, int type)
    {
        return delete(buildSelection(new String[] { "ownerId",
                "type", }), new String[] {
                ownerId, String.valueOf(type) });
    }

    public final int deleteByUserOwnerType(String userId, String ownerId, int type)
    {
        return delete(
                buildSelection(new String[] { "userId",
                        "ownerId",
                        "type", }),
                new String[] { userId, ownerId, String.valueOf(type) });
    }
}
