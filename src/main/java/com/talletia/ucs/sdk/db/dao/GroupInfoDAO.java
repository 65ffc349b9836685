/*
 * Stores groups per owner in group_info, one row per groupId and ownerId pair, and maps the rows
 * to GroupInfo. Listing works across all owners or for one owner, and both lists are sorted by
 * groupName. Single-row lookup, update and delete take the pair, while the bulk deletes take one
 * owner or no filter at all. Every read passes its cursor to parseCursor, which copies the columns
 * into a new GroupInfo per row and closes the cursor.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.GroupInfo;

import java.util.LinkedList;
import java.util.List;

public class GroupInfoDAO extends BaseDAO {

    public GroupInfoDAO(SQLiteOpenHelper dbHelper) {
        super(dbHelper, "group_info");
    }

    public List<GroupInfo> getAllGroupInfo() {
        // No selection is passed, so the groups of every owner come back in one list, ordered by
        // groupName alone.
        Cursor c = query(null, null, null, "groupName");
        return parseCursor(c);
    }

    /**
     * Same ordering as getAllGroupInfo, but only the rows of ownerId; an owner with no groups gets
     * an empty list.
     */
    public List<GroupInfo> getGroupInfo(String ownerId) {
        String selection = getSelectionSQL(new String[] { "ownerId" });
        Cursor c = query(null, selection, new String[] { ownerId }, "groupName");
        return parseCursor(c);
    }

    /**
     * Returns the first row for the pair, or null. groupId is bound first and ownerId second, as
     * the selection lists them.
     */
    public GroupInfo getGroupInfo(String groupId, String ownerId) {
        String selection = getSelectionSQL(new String[] { "groupId",
                "ownerId" });
        Cursor c = query(null, selection, new String[] { groupId, ownerId }, null);
        List<GroupInfo> list = parseCursor(c);
        return (list == null || list.size() <= 0) ? null : list.get(0);
    }

    /**
     * Only the columns present in values change; returns the count of rows updated.
     */
    public int updateGroupInfo(String groupId, String ownerId, ContentValues values) {
        String selection = getSelectionSQL(new String[] { "groupId",
                "ownerId" });
        return update(values, selection, new String[] { groupId, ownerId });
    }

    /**
     * No selection is passed, so the delete is not limited to one owner.
     */
    public int deleteAllGroupInfo() {
        return delete(null, null);
    }

    /**
     * Removes every group row of one owner; the two-argument overload below removes a single
     * group.
     */
    public int deleteGroupInfo(String ownerId) {
        String selection = getSelectionSQL(new String[] { "ownerId" });
        return delete(selection, new String[] { ownerId });
    }

    public int deleteGroupInfo(String groupId, String ownerId) {
        String selection = getSelectionSQL(new String[] { "groupId",
                "ownerId" });
        return delete(selection, new String[] { groupId, ownerId });
    }

    /**
     * lastRefreshTime and lastShareTime are read as long; role, needVerify, isNotify and
     * unloadOfflineMsg are read as int; the rest are read as strings. A column missing from the
     * query keeps the default of a new GroupInfo. A null or empty cursor gives an empty list.
     */
    private List<GroupInfo> parseCursor(Cursor c) {
        List<GroupInfo> list = new LinkedList<GroupInfo>();
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                GroupInfo en = new GroupInfo();

                int index = c.getColumnIndex("groupId");
                en.setGroupId(index == -1 ? en.getGroupId() : c.getString(index));
                index = c.getColumnIndex("ownerId");
                en.setOwnerId(index == -1 ? en.getOwnerId() : c.getString(index));
                index = c.getColumnIndex("groupName");
                en.setGroupName(index == -1 ? en.getGroupName() : c.getString(index));
                index = c.getColumnIndex("creatorId");
                en.setCreatorId(index == -1 ? en.getCreatorId() : c.getString(index));
                index = c.getColumnIndex("role");
                en.setRole(index == -1 ? en.getRole() : c.getInt(index));
                index = c.getColumnIndex("needVerify");
                en.setNeedVerify(index == -1 ? en.getNeedVerify() : c.getInt(index));
                index = c.getColumnIndex("signature");
                en.setSignature(index == -1 ? en.getSignature() : c.getString(index));
                index = c.getColumnIndex("topic");
                en.setTopic(index == -1 ? en.getTopic() : c.getString(index));
                index = c.getColumnIndex("identifier");
                en.setIdentifier(index == -1 ? en.getIdentifier() : c.getString(index));
                index = c.getColumnIndex("etagClient");
                en.setEtagClient(index == -1 ? en.getEtagClient() : c.getString(index));
                index = c.getColumnIndex("etagServer");
                en.setEtagServer(index == -1 ? en.getEtagServer() : c.getString(index));
                index = c.getColumnIndex("isNotify");
                en.setIsNotify(index == -1 ? en.getIsNotify() : c.getInt(index));
                index = c.getColumnIndex("lastRefreshTime");
                en.setLastRefreshTime(index == -1 ? en.getLastRefreshTime() : c.getLong(index));
                index = c.getColumnIndex("lastShareTime");
                en.setLastShareTime(index == -1 ? en.getLastShareTime() : c.getLong(index));
                index = c.getColumnIndex("unloadOfflineMsg");
                en.setUnloadOfflineMsg(index == -1 ? en.getUnloadOfflineMsg() : c.getInt(index));

                list.add(en);
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }
}
