/*
 * Keeps group membership in group_member, one row per groupId and userId pair, mapped to
 * GroupMember. Lists and bulk deletes go by groupId. Lookup, update and single delete go by the
 * pair, with groupId bound before userId.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.GroupMember;

import java.util.LinkedList;
import java.util.List;

public class GroupMemberDAO extends BaseDAO {

    public GroupMemberDAO(SQLiteOpenHelper dbHelper) {
        super(dbHelper, "group_member");
    }

    public List<GroupMember> getGroupMember(String groupId) {
        String selection = getSelectionSQL(new String[] { "groupId" });
        // Sorted by the nameOrder column, which parseCursor does not copy into GroupMember, so the
        // ordering shows only in the order of the returned list.
        Cursor c = query(null, selection, new String[] { groupId }, "nameOrder");
        return parseCursor(c);
    }

    /**
     * Returns the first row for the pair, or null when no row matches.
     */
    public GroupMember getGroupMember(String groupId, String userId) {
        String selection = getSelectionSQL(new String[] { "groupId",
                "userId" });
        Cursor c = query(null, selection, new String[] { groupId, userId }, null);
        List<GroupMember> list = parseCursor(c);
        return (list == null || list.size() <= 0) ? null : list.get(0);
    }

    /**
     * Only the columns named in values change; returns 0 when the pair has no row.
     */
    public int updateGroupMember(String groupId, String userId, ContentValues values) {
        String selection = getSelectionSQL(new String[] { "groupId",
                "userId" });
        return update(values, selection, new String[] { groupId, userId });
    }

    /**
     * Passes no selection, so rows of all groups are removed.
     */
    public int deleteAllGroupMember() {
        return delete(null, null);
    }

    /**
     * Removes every member row of one group and returns how many were removed.
     */
    public int deleteGroupMember(String groupId) {
        String selection = getSelectionSQL(new String[] { "groupId" });
        return delete(selection, new String[] { groupId });
    }

    public int deleteGroupMember(String groupId, String userId) {
        String selection = getSelectionSQL(new String[] { "groupId",
                "userId" });
        return delete(selection, new String[] { groupId, userId });
    }

    /**
     * userRole is read as a string, not an int, and columns the cursor lacks keep a new
     * GroupMember's defaults. A null or empty cursor gives an empty list, and a non-null cursor is
     * closed after the loop.
     */
    private List<GroupMember> parseCursor(Cursor c) {
        List<GroupMember> list = new LinkedList<GroupMember>();
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                GroupMember en = new GroupMember();
                int index = c.getColumnIndex("groupId");
                en.setGroupId(index == -1 ? en.getGroupId() : c.getString(index));
                index = c.getColumnIndex("userId");
                en.setUserId(index == -1 ? en.getUserId() : c.getString(index));
                index = c.getColumnIndex("userCard");
                en.setUserCard(index == -1 ? en.getUserCard() : c.getString(index));
                index = c.getColumnIndex("userRole");
                en.setUserRole(index == -1 ? en.getUserRole() : c.getString(index));

                list.add(en);
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }
}
