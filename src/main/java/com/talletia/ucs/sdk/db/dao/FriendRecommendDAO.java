/*
 * Stores friend recommendations per owner in friend_recommend and maps each row to a UserInfo. A
 * single row is addressed by the pair userId and ownerId, bound in that order for lookup, update
 * and delete. Listing and bulk delete use ownerId alone.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.LinkedList;
import java.util.List;

public class FriendRecommendDAO extends BaseDAO {

    public FriendRecommendDAO(SQLiteOpenHelper dbHelper) {
        super(dbHelper, "friend_recommend");
    }

    public List<UserInfo> getFriendRecommend(String ownerId) {
        String selection = getSelectionSQL(new String[] { "ownerId" });
        // Highest jointNumber first.
        Cursor c = query(null, selection, new String[] { ownerId }, "jointNumber DESC");
        return parseCursor(c);
    }

    /**
     * userId comes before ownerId, matching the column order of the selection; returns the first
     * match, or null.
     */
    public UserInfo getFriendRecommendByUserId(String userId, String ownerId) {
        String selection = getSelectionSQL(new String[] { "userId",
                "ownerId" });
        Cursor c = query(null, selection, new String[] { userId, ownerId }, null);
        List<UserInfo> list = parseCursor(c);
        return (list == null || list.size() <= 0) ? null : list.get(0);
    }

    /**
     * Returns the number of rows changed, which is 0 when the pair has no row.
     */
    public int updateFriendRecommend(String userId, String ownerId, ContentValues values) {
        String selection = getSelectionSQL(new String[] { "userId",
                "ownerId" });
        return update(values, selection, new String[] { userId, ownerId });
    }

    /**
     * Removes every recommendation of one owner and returns the count removed.
     */
    public int deleteFriendRecommend(String ownerId) {
        String selection = getSelectionSQL(new String[] { "ownerId" });
        return delete(selection, new String[] { ownerId });
    }

    public int deleteFriendRecommendByUserId(String userId, String ownerId) {
        String selection = getSelectionSQL(new String[] { "userId",
                "ownerId" });
        return delete(selection, new String[] { userId, ownerId });
    }

    /**
     * Reads only userId, ownerId, userName and jointNumber. Any other column in the row is
     * ignored, and a missing one leaves the UserInfo default. The cursor is closed once all rows
     * are read; null or empty input gives an empty list.
     */
    private List<UserInfo> parseCursor(Cursor c) {
        List<UserInfo> list = new LinkedList<UserInfo>();
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                UserInfo en = new UserInfo();
                int index = c.getColumnIndex("userId");
                en.setUserId(index == -1 ? en.getUserId() : c.getString(index));
                index = c.getColumnIndex("ownerId");
                en.setOwnerId(index == -1 ? en.getOwnerId() : c.getString(index));
                index = c.getColumnIndex("userName");
                en.setUserName(index == -1 ? en.getUserName() : c.getString(index));
                index = c.getColumnIndex("jointNumber");
                en.setJointNumber(index == -1 ? en.getJointNumber() : c.getInt(index));
                
                list.add(en);
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }
}
