/*
 * Manages quick-reply notes in the "user_fast_reply" table, where rows are addressed by an int id
 * and grouped by userId. updateById and deleteById bind the id as a string, so id 7 matches "7".
 * listFastRepliesByUser maps each row for a user to a NoteInfo and then closes the cursor.
 */
package com.talletia.ucs.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.NoteInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 我的快捷回复表数据库操作类.<br/>
 */
public final class UserFastReplyDao extends BaseDao
{
    public UserFastReplyDao(SQLiteOpenHelper openHelper)
    {
        super(openHelper, "user_fast_reply");
    }

    public final int deleteById(int id)
    {
        return delete(buildSelection(new String[] { "id" }),
                new String[] { String.valueOf(id) });
    }

    /**
     * The ContentValues are passed on as given, and the int from BaseDao.update is returned
     * unchanged.
     */
    public final int updateById(int id, ContentValues values)
    {
        return update(
                values,
                buildSelection(new String[] { "id" }),
                new String[] { String.valueOf(id) });
    }

    public final List<NoteInfo> listFastRepliesByUser(String userId)
    {
        // Selects by userId and passes "id" as the third query argument.
        Cursor cursor = query(
                buildSelection(new String[] { "userId" }),
                new String[] { userId }, "id");
        List<NoteInfo> resultList = new LinkedList<NoteInfo>();
        // 循环读取游标，取出各数据,并构建实体对象
        if (cursor != null)
        {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext())
            {
                NoteInfo note = new NoteInfo();

                int index;

                index = cursor.getColumnIndex("id");
                note.setStatus(index == -1 ? note.getStatus() : cursor.getInt(index));
                
                // A missing column (index -1) leaves the NoteInfo default in place.
                index = cursor.getColumnIndex("userId");
                note.setUserId(index == -1 ? note.getUserId() : cursor.getString(index));
                
                index = cursor.getColumnIndex("content");
                note.setContent(index == -1 ? note.getContent() : cursor.getString(index));
                
                resultList.add(note);
            }

            // 关闭游标
            cursor.close();
        }

        // The list is empty, not null, when the user has no replies or the cursor is null.
        return resultList;
    }
}
