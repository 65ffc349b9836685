/*
 * Keeps user events in the "user_behaviour" table, where each row has an int id, a userId and an
 * event string. listBehavioursByUser reads every row for one user into ContactEntity objects and
 * closes the cursor. deleteById removes rows by id.
 */
package com.talletia.ucs.sdk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.ContactEntity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录用户行为表数据库操作类.<br/>
 */
public final class UserBehaviourDao extends BaseDao
{
    public UserBehaviourDao(SQLiteOpenHelper openHelper)
    {
        super(openHelper, "user_behaviour");
    }

    /**
     * The int id is bound as its decimal string, so id 15 is matched as "15".
     */
    public final int deleteById(int id)
    {
        return delete(buildSelection(new String[] { "id" }),
                new String[] { String.valueOf(id) });
    }

    public final List<ContactEntity> listBehavioursByUser(String userId)
    {
        // The selection is on userId alone, and "event" is handed over as the third query
        // argument.
        Cursor cursor = query(buildSelection(new String[] { "userId" }),
                new String[] { userId }, "event");
        List<ContactEntity> resultList = new LinkedList<ContactEntity>();
        // 循环读取游标，取出各数据,并构建实体对象
        if (cursor != null)
        {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext())
            {
                ContactEntity bean = new ContactEntity();

                int index;

                // id is read with getInt. As with the other columns, a missing column keeps the
                // ContactEntity default.
                index = cursor.getColumnIndex("id");
                bean.setId(index == -1 ? bean.getId() : cursor.getInt(index));
                
                index = cursor.getColumnIndex("userId");
                bean.setUserId(index == -1 ? bean.getUserId() : cursor.getString(index));
                
                index = cursor.getColumnIndex("event");
                bean.setEvent(index == -1 ? bean.getEvent() : cursor.getString(index));
                
                resultList.add(bean);
            }

            // 关闭游标
            cursor.close();
        }

        // The list is empty, not null, when the cursor is null or has no rows.
        return resultList;
    }
}
