/*
 * Reads and updates rows of the "public_info" table, which are addressed by a userId and an
 * ownerId. Both methods give BaseDao a selection built from the column names "userId" and
 * "ownerId", with the values in that same order. getVideoInfo maps each matching row to a
 * VideoInfo and returns only the first one.
 */
package com.talletia.ucs.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.VideoInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 公共信息数据库操作类.<br/>
 */
public final class PublicInfoDao extends BaseDao
{
    public PublicInfoDao(SQLiteOpenHelper openHelper)
    {
        super(openHelper, "public_info");
    }

    /**
     * The value array lists userId before ownerId so that it lines up with the column names in the
     * selection. The int from BaseDao.update is returned unchanged.
     */
    public final int updateByUserAndOwner(String userId, String ownerId,
            ContentValues values)
    {
        return update(
                values,
                buildSelection(new String[] { "userId", "ownerId" }),
                new String[] { userId, ownerId });
    }

    public final VideoInfo getVideoInfo(String userId, String ownerId)
    {
        Cursor cursor = query(
                buildSelection(new String[] { "userId", "ownerId" }),
                new String[] { userId, ownerId }, null);
        List<VideoInfo> resultList = new LinkedList<VideoInfo>();
        // 循环读取游标，取出各数据,并构建实体对象
        if (cursor != null)
        {
            // On an empty cursor, moveToFirst leaves it after the last row, so the body never runs
            // and the method returns null.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext())
            {
                VideoInfo info = new VideoInfo();
                int index;
                // getColumnIndex gives -1 when the cursor lacks the column. The setter then
                // receives the current getter value, so the field keeps whatever a new VideoInfo
                // starts with.
                index = cursor
                        .getColumnIndex("userId");
                info.setUserId(index == -1 ? info.getUserId() : cursor
                        .getString(index));
                
                index = cursor
                        .getColumnIndex("ownerId");
                info.setOwnerId(index == -1 ? info.getOwnerId() : cursor
                        .getString(index));
                
                index = cursor
                        .getColumnIndex("videoEtag");
                info.setVideoEtag(index == -1 ? info.getVideoEtag() : cursor
                        .getString(index));
                
                index = cursor
                        .getColumnIndex("videoLink");
                info.setVideoLink(index == -1 ? info.getVideoLink() : cursor
                        .getString(index));
                
                index = cursor
                        .getColumnIndex("videoPath");
                info.setVideoPath(index == -1 ? info.getVideoPath() : cursor
                        .getString(index));
                
                index = cursor
                        .getColumnIndex("workTime");
                info.setWorkTime(index == -1 ? info.getWorkTime() : cursor
                        .getString(index));
                
                resultList.add(info);
            }

            // 关闭游标
            cursor.close();
        }

        // Every match is read, but only the first in cursor order is returned. For example, 2
        // matching rows give a list of size 2 and the caller gets element 0, while 0 rows or a
        // null cursor give null.
        return resultList.size() > 0 ? resultList.get(0) : null;
    }
}
