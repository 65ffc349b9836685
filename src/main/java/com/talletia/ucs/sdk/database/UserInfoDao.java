/*
 * Stores the contact list in the "user_info" table, where each row is keyed by a contact's userId
 * and the ownerId whose list it belongs to. Single-row reads, updates and deletes match on that
 * pair. The two list methods split an owner's rows by comparing userType with the bound value "0":
 * one uses >= and the other uses <. Every read goes through readUserInfos, which maps each row to
 * a UserInfo and closes the cursor.
 */
package com.talletia.ucs.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 通讯录用户列表表数据库操作类.<br/>
 */
public final class UserInfoDao extends BaseDao
{
    public UserInfoDao(SQLiteOpenHelper openHelper)
    {
        super(openHelper, "user_info");
    }

    /**
     * Always returns a list, which is empty for a null cursor or one with no rows. Each column is
     * looked up by name. When getColumnIndex returns -1, the setter receives the value the new
     * UserInfo already holds, so that field is left unchanged.
     */
    private static List<UserInfo> readUserInfos(Cursor cursor)
    {
        List<UserInfo> resultList = new LinkedList<UserInfo>();
        // 循环读取游标，取出各数据,并构建实体对象
        if (cursor != null)
        {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext())
            {
                UserInfo userInfo = new UserInfo();

                int index;

                index = cursor.getColumnIndex("userId");
                userInfo.setUserId(index == -1 ? userInfo.getUserId() : cursor.getString(index));
                
                index = cursor.getColumnIndex("ownerId");
                userInfo.setOwnerId(index == -1 ? userInfo.getOwnerId() : cursor.getString(index));
                
                index = cursor.getColumnIndex("userName");
                userInfo.setNickname(index == -1 ? userInfo.getNickname() : cursor.getString(index));
                
                index = cursor.getColumnIndex("realName");
                userInfo.setRealName(index == -1 ? userInfo.getRealName() : cursor.getString(index));
                
                index = cursor.getColumnIndex("noteName");
                userInfo.setNoteName(index == -1 ? userInfo.getNoteName() : cursor.getString(index));
                
                index = cursor.getColumnIndex("signature");
                userInfo.setSignature(index == -1 ? userInfo.getSignature() : cursor.getString(index));

                // gender, isNotify, userType, unreadMsgNum and msgNewId are read with getInt. The
                // two time columns are read with getLong, and the rest as strings.
                index = cursor.getColumnIndex("gender");
                userInfo.setGender(index == -1 ? userInfo.getGender() : cursor.getInt(index));
                
                index = cursor.getColumnIndex("birthday");
                userInfo.setBirthday(index == -1 ? userInfo.getBirthday() : cursor.getString(index));

                index = cursor.getColumnIndex("city");
                userInfo.setCity(index == -1 ? userInfo.getCity() : cursor.getString(index));
                
                index = cursor.getColumnIndex("mobile");
                userInfo.setMobile(index == -1 ? userInfo.getMobile() : cursor.getString(index));
                
                index = cursor.getColumnIndex("email");
                userInfo.setEmail(index == -1 ? userInfo.getEmail() : cursor.getString(index));
                
                index = cursor.getColumnIndex("photoIndex");
                userInfo.setPhotoIndex(index == -1 ? userInfo.getPhotoIndex() : cursor.getString(index));
                
                index = cursor.getColumnIndex("etag");
                userInfo.setEtag(index == -1 ? userInfo.getEtag() : cursor.getString(index));
                
                index = cursor.getColumnIndex("isNotify");
                userInfo.setIsNotify(index == -1 ? userInfo.getIsNotify() : cursor.getInt(index));
                
                index = cursor.getColumnIndex("userType");
                userInfo.setUserType(index == -1 ? userInfo.getUserType() : cursor.getInt(index));

                index = cursor.getColumnIndex("lastRefreshTime");
                userInfo.setLastRefreshTime(index == -1 ? userInfo.getLastRefreshTime() : cursor.getLong(index));

                index = cursor.getColumnIndex("lastShareTime");
                userInfo.setLastShareTime(index == -1 ? userInfo.getLastShareTime() : cursor.getLong(index));

                index = cursor.getColumnIndex("unreadMsgNum");
                userInfo.setUnreadMsgNum(index == -1 ? userInfo.getUnreadMsgNum() : cursor.getInt(index));

                index = cursor.getColumnIndex("msgNewId");
                userInfo.setMsgNewId(index == -1 ? userInfo.getMsgNewId() : cursor.getInt(index));

                resultList.add(userInfo);
            }

            // 关闭游标
            cursor.close();
        }

        return resultList;
    }
    
    /**
     * userId and ownerId must stay in the same order as the column names. The int from
     * BaseDao.update is returned unchanged.
     */
    public final int updateByUserAndOwner(String userId, String ownerId,
            ContentValues values)
    {
        return update(
                values,
                buildSelection(new String[] { "userId",
                        "ownerId", }),
                new String[] { userId, ownerId });
    }
    
    /**
     * Returns the first matching row, or null when none match. If the pair is duplicated, the
     * later rows are read and then dropped.
     */
    public final UserInfo getUserInfo(String userId, String ownerId)
    {
        List<UserInfo> result = readUserInfos(query(
                buildSelection(new String[] { "userId",
                        "ownerId", }),
                new String[] { userId, ownerId }, null));
        return null == result || result.size() <= 0 ? null : result.get(0);
    }
    
    /**
     * Uses a hand-written selection instead of buildSelection so that it can compare with >=. A
     * row whose userType is NULL fails both this comparison and the < in listOtherUsersByOwner, so
     * it appears in neither list.
     */
    public final List<UserInfo> listNormalUsersByOwner(String ownerId)
    {
        return readUserInfos(query("ownerId = ? and userType >= ?",
                new String[] { ownerId, String.valueOf(0) },
                "userName"));
    }
    
    /**
     * Removes a contact from one owner's list only. The same userId under a different ownerId is
     * left untouched.
     */
    public final int deleteByUserAndOwner(String userId, String ownerId)
    {
        return delete(
                buildSelection(new String[] { "userId",
                        "ownerId", }),
                new String[] { userId, ownerId });
    }
    
    /**
     * Mirrors listNormalUsersByOwner with < in place of >=, so for a given owner the two lists
     * never share a row.
     */
    public final List<UserInfo> listOtherUsersByOwner(String ownerId)
    {
        return readUserInfos(query("ownerId = ? and userType < ?",
                new String[] { ownerId, String.valueOf(0) },
                "userName"));
    }
}
