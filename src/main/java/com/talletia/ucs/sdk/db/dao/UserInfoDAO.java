/*
 * Reads, changes and deletes rows of the user_info table, each mapped to a UserInfo with profile
 * fields, a notify flag, a userType and two long timestamps. Rows belong to an owner, and the sign
 * of userType splits them: rows with userType 0 or more are listed by getUserInfo(ownerId), and
 * rows with negative values are listed by getTempUserInfo. The list and delete methods therefore
 * come in pairs using ">= 0" and "< 0". deletePublicUserInfo targets only userType 1, which is a
 * subset of the non-negative rows. Single users are addressed by userId and ownerId, and all reads
 * go through parseCursor, which closes the cursor.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.LinkedList;
import java.util.List;

public class UserInfoDAO extends BaseDAO
{

    /**
     * 说明：构造方法
     */
    public UserInfoDAO(SQLiteOpenHelper databaseHelper)
    {
        // Binds this DAO to the user_info table for the inherited query, update and delete
        // helpers.
        super(databaseHelper, "user_info");
    }

    /**
     * 说明：获取全部用户信息
     */
    public List<UserInfo> getAllUserInfo()
    {
        // Returns the rows of every owner, with "userName" as the ordering argument.
        Cursor cursor = this.query(null, null, null, "userName");
        return parseCursor(cursor);
    }

    /**
     * 说明：根据OwnerId获取User信息
     */
    public List<UserInfo> getUserInfo(String ownerId)
    {
        // The selection is written out by hand because it needs a >= comparison. The bound "0"
        // means rows with userType 0 or 1 are included and a row with userType -1 is not.
        String selection = "ownerId = ? and userType >= ?";
        String selectionArgs[] = new String[]
        { ownerId, String.valueOf(0) };
        Cursor cursor = this.query(null, selection, selectionArgs, "userName");
        return parseCursor(cursor);
    }

    /**
     * 说明：根据OwnerId获取临时User信息
     */
    public List<UserInfo> getTempUserInfo(String ownerId)
    {
        // This is the complement of getUserInfo(ownerId): a row with userType -1 is returned here.
        // A row whose userType is NULL matches neither condition, so it appears in neither list.
        String selection = "ownerId = ? and userType < ?";
        String selectionArgs[] = new String[]
        { ownerId, String.valueOf(0) };
        Cursor cursor = this.query(null, selection, selectionArgs, "userName");
        return parseCursor(cursor);
    }

    /**
     * 说明：根据id获取指定user的信息
     */
    public UserInfo getUserInfo(String userId, String ownerId)
    {
        // Two String parameters select this single-user overload rather than the per-owner list.
        String selection = this.getSelectionSQL(new String[]
        { "userId", "ownerId" });
        String selectionArgs[] = new String[]
        { userId, ownerId };
        Cursor cursor = this.query(null, selection, selectionArgs, null);
        List<UserInfo> list = parseCursor(cursor);
        // Returns the first matching row, or null if that user is not stored under the owner.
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
     * 说明：更新User表中的指定USER的信息
     */
    public int updateUserInfo(String userId, String ownerId, ContentValues contentValues)
    {
        String selection = this.getSelectionSQL(new String[]
        { "userId", "ownerId" });
        String selectionArgs[] = new String[]
        { userId, ownerId };
        // contentValues are passed unchanged, so they may change userType and move the user
        // between the temporary and non-temporary lists.
        return update(contentValues, selection, selectionArgs);
    }

    /**
     * 说明：删除所有user的信息
     */
    public int deleteAllUserInfo()
    {
        // No selection or arguments are given, so rows of every owner are targeted, temporary ones
        // included.
        return delete(null, null);
    }

    /**
     * 说明：根据ownerID删除user信息网络用户
     */
    public int deleteUserInfo(String ownerId)
    {
        String selection = "ownerId = ? and userType >= ?";
        String selectionArgs[] = new String[]
        { ownerId, String.valueOf(0) };
        // This uses the same condition as getUserInfo(ownerId), so it deletes exactly the rows
        // that method lists, including those with userType 1.
        return delete(selection, selectionArgs);
    }

    /**
     * 说明：根据ownerID删除user信息临时用户
     */
    public int deleteTempUserInfo(String ownerId)
    {
        String selection = "ownerId = ? and userType < ?";
        String selectionArgs[] = new String[]
        { ownerId, String.valueOf(0) };
        // This mirrors getTempUserInfo and removes only the owner's rows with negative userType.
        return delete(selection, selectionArgs);
    }

    /**
     * 说明：删除公众号用户人员
     */
    public int deletePublicUserInfo(String ownerId)
    {
        String selection = this.getSelectionSQL(new String[]
        { "ownerId", "userType" });
        // This matches userType equal to 1 only, so the owner's userType 0 rows and temporary rows
        // remain.
        String selectionArgs[] = new String[]
        { ownerId, String.valueOf(1) };
        return delete(selection, selectionArgs);
    }

    /**
     * 说明：删除指定user的信息
     */
    public int deleteUserInfo(String userId, String ownerId)
    {
        String selection = this.getSelectionSQL(new String[]
        { "userId", "ownerId" });
        String selectionArgs[] = new String[]
        { userId, ownerId };
        // Removes one user under one owner; the same userId under other owners is kept.
        return delete(selection, selectionArgs);
    }

    /**
     * 说明：把数据库查询的结果解析成用户信息
     */
    private List<UserInfo> parseCursor(Cursor cursor)
    {
        // A null cursor yields this empty list, so callers never receive null.
        List<UserInfo> list = new LinkedList<UserInfo>();
        if (cursor == null)
        {
            return list;
        }
        // An empty cursor leaves isAfterLast true after moveToFirst, so no UserInfo is built.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            UserInfo userEntity = new UserInfo();
            int columnIndex;

            columnIndex = cursor.getColumnIndex("userId");
            userEntity.setUserId(columnIndex == -1 ? userEntity.getUserId() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("ownerId");
            userEntity.setOwnerId(columnIndex == -1 ? userEntity.getOwnerId() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("userName");
            // The userName column fills the nickname field; there is no nickname column read here,
            // and the same column is used to order the lists above.
            userEntity.setNickname(columnIndex == -1 ? userEntity.getNickname() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("realName");
            userEntity.setRealName(columnIndex == -1 ? userEntity.getRealName() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("noteName");
            userEntity.setNoteName(columnIndex == -1 ? userEntity.getNoteName() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("signature");
            userEntity.setSignature(columnIndex == -1 ? userEntity.getSignature() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("gender");
            // gender is read with getInt, as are isNotify and userType below; the other profile
            // fields stay strings.
            userEntity.setGender(columnIndex == -1 ? userEntity.getGender() : cursor.getInt(columnIndex));

            columnIndex = cursor.getColumnIndex("birthday");
            userEntity.setBirthday(columnIndex == -1 ? userEntity.getBirthday() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("city");
            userEntity.setCity(columnIndex == -1 ? userEntity.getCity() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("mobile");
            userEntity.setMobile(columnIndex == -1 ? userEntity.getMobile() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("email");
            userEntity.setEmail(columnIndex == -1 ? userEntity.getEmail() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("photoIndex");
            userEntity.setPhotoIndex(columnIndex == -1 ? userEntity.getPhotoIndex() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("etag");
            userEntity.setEtag(columnIndex == -1 ? userEntity.getEtag() : cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("isNotify");
            userEntity.setIsNotify(columnIndex == -1 ? userEntity.getIsNotify() : cursor.getInt(columnIndex));

            columnIndex = cursor.getColumnIndex("userType");
            userEntity.setUserType(columnIndex == -1 ? userEntity.getUserType() : cursor.getInt(columnIndex));

            columnIndex = cursor.getColumnIndex("lastRefreshTime");
            // Both timestamps are read with getLong, so values beyond the int range are kept
            // whole.
            userEntity.setLastRefreshTime(columnIndex == -1 ? userEntity.getLastRefreshTime() : cursor.getLong(columnIndex));
            
            columnIndex = cursor.getColumnIndex("lastShareTime");
            userEntity.setLastShareTime(columnIndex == -1 ? userEntity.getLastShareTime() : cursor.getLong(columnIndex));

            list.add(userEntity);
            cursor.moveToNext();
        }
        // The cursor is closed after the loop, so it must not be used again by the caller.
        cursor.close();
        return list;
    }
}
