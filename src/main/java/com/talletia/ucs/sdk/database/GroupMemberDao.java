/*
 * Stores and looks up group members in the group_member table, keyed on the pair of groupId and
 * userId. Reads for one member and for a whole group both go through readMembers, which turns
 * every cursor row into a GroupMember and then closes the cursor. Writes pass ContentValues or a
 * key pair to the base DAO's update and delete helpers.
 */
package com.talletia.ucs.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.GroupMember;

import java.util.ArrayList;
import java.util.List;

public final class GroupMemberDao extends BaseDao {
    public GroupMemberDao(SQLiteOpenHelper openhelper) {
        super(openhelper, "group_member");
    }

    /**
     * Copies each row into a new GroupMember. A column missing from the cursor (index -1) keeps
     * the entity's default, and a null cursor gives an empty list.
     */
    private static List readMembers(Cursor cursor) {
        List list = new ArrayList();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int i;
                GroupMember member = new GroupMember();
                i = cursor.getColumnIndex("groupId");
                String groupId = i == -1 ? member.getGroupId() : cursor.getString(i);
                member.setGroupId(groupId);
                i = cursor.getColumnIndex("userId");
                String userId = i == -1 ? member.getUserId() : cursor.getString(i);
                member.setUserId(userId);
                i = cursor.getColumnIndex("userCard");
                String userCard = i == -1 ? member.getUserCard() : cursor.getString(i);
                member.setUserCard(userCard);
                i = cursor.getColumnIndex("userRole");
                String userRole = i == -1 ? member.getUserRole() : cursor.getString(i);
                member.setUserRole(userRole);
                i = cursor.getColumnIndex("enterTime");
                long enterTime = i == -1 ? member.getEnterTime() : cursor.getLong(i);
                member.setEnterTime(enterTime);
                i = cursor.getColumnIndex("userCardFlag");
                int userCardFlag = i == -1 ? member.getUserCardFlag() : cursor.getInt(i);
                member.setUserCardFlag(userCardFlag);
                list.add(member);
            }
            cursor.close();
        }
        return list;
    }

    public final int updateMember(String groupId, String userId, ContentValues vals) {
        String where = buildSelection(new String[]{"groupId", "userId"});
        String[] args = new String[]{groupId, userId};
        return update(vals, where, args);
    }

    /**
     * Returns the first matching member, or null when no row has this groupId and userId. No sort
     * order is given, so if duplicate rows exist, SQLite decides which one comes first.
     */
    public final GroupMember queryMember(String groupId, String userId) {
        String where = buildSelection(new String[]{"groupId", "userId"});
        String[] args = new String[]{groupId, userId};
        Cursor cursor = query(where, args, null);
        List list = readMembers(cursor);
        return (list != null && list.size() > 0) ? (GroupMember) list.get(0) : null;
    }

    /**
     * Lists a group's members sorted on enterTime, and returns an empty list rather than null when
     * the group has none.
     */
    public final List queryMembersByGroup(String groupId) {
        String where = buildSelection(new String[]{"groupId"});
        String[] args = new String[]{groupId};
        Cursor cursor = query(where, args, "enterTime");
        List list = readMembers(cursor);
        return list;
    }

    /**
     * Removes one member's row, using the same key pair as updateMember and queryMember.
     */
    public final int deleteMember(String groupId, String userId) {
        String where = buildSelection(new String[]{"groupId", "userId"});
        String[] args = new String[]{groupId, userId};
        return delete(where, args);
    }
}
