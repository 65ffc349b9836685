/*
 * Keeps invite messages in the new_invite_msg table, where several rows may share one inviteId for
 * the same ownerId. Reads go through readInvites, which maps each row to a GroupInvite and closes
 * the cursor. Read state follows the chat records' pattern: readStatus 1 means unread, and
 * markInviteRead moves those rows to 2.
 */
package com.talletia.ucs.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.GroupInvite;

import java.util.LinkedList;
import java.util.List;

public final class NewInviteMsgDao extends BaseDao {
    public NewInviteMsgDao(SQLiteOpenHelper openhelper) {
        super(openhelper, "new_invite_msg");
    }

    /**
     * A null cursor gives an empty list. A column absent from the cursor (index -1) keeps the
     * GroupInvite default, and this includes the numeric id.
     */
    private static List readInvites(Cursor cursor) {
        List list = new LinkedList();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int i;
                GroupInvite invite = new GroupInvite();
                i = cursor.getColumnIndex("id");
                int id = i == -1 ? invite.getId() : cursor.getInt(i);
                invite.setId(id);
                i = cursor.getColumnIndex("inviteId");
                String inviteId = i == -1 ? invite.getInviteId() : cursor.getString(i);
                invite.setInviteId(inviteId);
                i = cursor.getColumnIndex("ownerId");
                String ownerId = i == -1 ? invite.getOwnerId() : cursor.getString(i);
                invite.setOwnerId(ownerId);
                i = cursor.getColumnIndex("senderId");
                String senderId = i == -1 ? invite.getSenderId() : cursor.getString(i);
                invite.setSenderId(senderId);
                i = cursor.getColumnIndex("sendTime");
                long sendTime = i == -1 ? invite.getSendTime() : cursor.getLong(i);
                invite.setSendTime(sendTime);
                i = cursor.getColumnIndex("content");
                String content = i == -1 ? invite.getContent() : cursor.getString(i);
                invite.setContent(content);
                i = cursor.getColumnIndex("inviteType");
                int inviteType = i == -1 ? invite.getInviteType() : cursor.getInt(i);
                invite.setInviteType(inviteType);
                i = cursor.getColumnIndex("readStatus");
                int readStatus = i == -1 ? invite.getReadStatus() : cursor.getInt(i);
                invite.setReadStatus(readStatus);
                list.add(invite);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the owner's invites still at readStatus 1, sorted on sendTime, across every
     * inviteId.
     */
    public final List queryUnreadInvites(String ownerId) {
        String where = buildSelection(new String[]{"ownerId", "readStatus"});
        String[] args = new String[]{ownerId, String.valueOf(1)};
        Cursor cursor = query(where, args, "sendTime");
        List list = readInvites(cursor);
        return list;
    }

    /**
     * Returns all rows for one invite of this owner, sorted on sendTime. The result is a list
     * because this key pair is not unique in the table.
     */
    public final List queryInvitesByInvite(String inviteId, String ownerId) {
        String where = buildSelection(new String[]{"inviteId", "ownerId"});
        String[] args = new String[]{inviteId, ownerId};
        Cursor cursor = query(where, args, "sendTime");
        List list = readInvites(cursor);
        return list;
    }

    /**
     * Only rows at readStatus 1 change to 2, so a second call with the same keys matches no rows.
     */
    public final int markInviteRead(String inviteId, String ownerId) {
        ContentValues values = new ContentValues();
        values.put("readStatus", Integer.valueOf(2));
        String where = buildSelection(new String[]{"inviteId", "ownerId", "readStatus"});
        String[] args = new String[]{inviteId, ownerId, String.valueOf(1)};
        return update(values, where, args);
    }

    /**
     * Removes every row for this inviteId and ownerId pair, not just one message.
     */
    public final int deleteInvites(String inviteId, String ownerId) {
        String where = buildSelection(new String[]{"inviteId", "ownerId"});
        String[] args = new String[]{inviteId, ownerId};
        return delete(where, args);
    }
}
