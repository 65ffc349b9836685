/*
 * Reads and changes rows of the group_info table through the base DAO's selection, query, update
 * and delete helpers. Each write is keyed on the pair of groupId and ownerId, so one group id can
 * hold separate rows for different owners. The single read turns every row for one owner into a
 * GroupInfo. It copies each column the cursor has and leaves the entity's own default for any
 * column the cursor lacks.
 */
package com.talletia.ucs.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.GroupInfo;

import java.util.LinkedList;
import java.util.List;

public final class GroupInfoDao extends BaseDao {
    public GroupInfoDao(SQLiteOpenHelper openhelper) {
        super(openhelper, "group_info");
    }

    /**
     * Removes rows matching both groupId and ownerId. The args follow the same order as the column
     * names given to buildSelection, so reordering one array without the other would bind the ids
     * to the wrong columns.
     */
    public final int deleteGroup(String groupId, String ownerId) {
        String where = buildSelection(new String[]{"groupId", "ownerId"});
        String[] args = new String[]{groupId, ownerId};
        return delete(where, args);
    }

    /**
     * Writes only the columns present in vals, on the rows keyed by the same groupId and ownerId
     * pair that deleteGroup uses.
     */
    public final int updateGroup(String groupId, String ownerId, ContentValues vals) {
        String where = buildSelection(new String[]{"groupId", "ownerId"});
        String[] args = new String[]{groupId, ownerId};
        return update(vals, where, args);
    }

    /**
     * Returns the owner's groups sorted on groupName. A null cursor yields an empty list rather
     * than null, so callers can iterate the result directly.
     */
    public final List queryGroupsByOwner(String ownerId) {
        String where = buildSelection(new String[]{"ownerId"});
        String[] args = new String[]{ownerId};
        Cursor cursor = query(where, args, "groupName");
        List groups = new LinkedList();
        if (cursor != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and the list stays empty.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                GroupInfo group = new GroupInfo();
                // getColumnIndex returns -1 for a column the cursor lacks. In that case the fresh
                // entity's own getter value is written back, so a missing column keeps the default
                // instead of throwing.
                int columnIndex = cursor.getColumnIndex("groupId");
                String groupId = columnIndex == -1 ? group.getGroupId() : cursor.getString(columnIndex);
                group.setGroupId(groupId);
                columnIndex = cursor.getColumnIndex("ownerId");
                // The ownerId parameter is reused here for each row. This works only because the
                // query args were already built from it above, so moving this before the query
                // would change the selection.
                ownerId = columnIndex == -1 ? group.getOwnerId() : cursor.getString(columnIndex);
                group.setOwnerId(ownerId);
                columnIndex = cursor.getColumnIndex("groupName");
                String groupName = columnIndex == -1 ? group.getGroupName() : cursor.getString(columnIndex);
                group.setGroupName(groupName);
                columnIndex = cursor.getColumnIndex("creatorId");
                String creatorId = columnIndex == -1 ? group.getCreatorId() : cursor.getString(columnIndex);
                group.setCreatorId(creatorId);
                columnIndex = cursor.getColumnIndex("needVerify");
                int needVerify = columnIndex == -1 ? group.getNeedVerify() : cursor.getInt(columnIndex);
                group.setNeedVerify(needVerify);
                columnIndex = cursor.getColumnIndex("signature");
                String signature = columnIndex == -1 ? group.getSignature() : cursor.getString(columnIndex);
                group.setSignature(signature);
                columnIndex = cursor.getColumnIndex("topic");
                String topic = columnIndex == -1 ? group.getTopic() : cursor.getString(columnIndex);
                group.setTopic(topic);
                columnIndex = cursor.getColumnIndex("etagClient");
                String etagClient = columnIndex == -1 ? group.getEtagClient() : cursor.getString(columnIndex);
                group.setEtagClient(etagClient);
                columnIndex = cursor.getColumnIndex("etagServer");
                String etagServer = columnIndex == -1 ? group.getEtagServer() : cursor.getString(columnIndex);
                group.setEtagServer(etagServer);
                columnIndex = cursor.getColumnIndex("isNotify");
                int isNotify = columnIndex == -1 ? group.getIsNotify() : cursor.getInt(columnIndex);
                group.setIsNotify(isNotify);
                columnIndex = cursor.getColumnIndex("lastRefreshTime");
                long lastRefreshTime = columnIndex == -1 ? group.getLastRefreshTime() : cursor.getLong(columnIndex);
                group.setLastRefreshTime(lastRefreshTime);
                columnIndex = cursor.getColumnIndex("lastShareTime");
                long lastShareTime = columnIndex == -1 ? group.getLastShareTime() : cursor.getLong(columnIndex);
                group.setLastShareTime(lastShareTime);
                columnIndex = cursor.getColumnIndex("unreadMsgNum");
                int unreadMsgNum = columnIndex == -1 ? group.getUnreadMsgNum() : cursor.getInt(columnIndex);
                group.setUnreadMsgNum(unreadMsgNum);
                columnIndex = cursor.getColumnIndex("msgNewId");
                int msgNewId = columnIndex == -1 ? group.getMsgNewId() : cursor.getInt(columnIndex);
                group.setMsgNewId(msgNewId);
                groups.add(group);
            }
            // Closed only after every row is copied; closing it inside the loop would make the
            // remaining cursor reads fail.
            cursor.close();
        }
        return groups;
    }
}
