/*
 * Holds one group invitation and its storage row. Equality and hashing rest on the serial number
 * alone. Two invites with the same serial are equal even if their ids, senders or contents differ,
 * and the local id plays no part. The row written by toContentValues carries neither id nor
 * serial.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 邀请函
 * 
 */
public class GroupInvite {
    private int id;
    private String inviteId;
    private String ownerId;
    /**
     * Sender defaults to "-1", so the row has a non-null sender when none is set.
     */
    private String senderId = "-1";
    private long sendTime;
    private String content;
    private int serial;// 邀请函序号
    private int inviteType;
    private int readStatus;

    public GroupInvite() {
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getSerial() {
        return serial;
    }

    public final void setSerial(int serial) {
        this.serial = serial;
    }

    public final void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public final void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public final String getInviteId() {
        return inviteId;
    }

    public final int getInviteType() {
        return inviteType;
    }

    public final void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public final void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public final void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public final String getSenderId() {
        return senderId;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final long getSendTime() {
        return sendTime;
    }

    public final String getContent() {
        return content;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (getClass() != object.getClass())
            return false;
        GroupInvite other = (GroupInvite) object;
        boolean eq = false;
        // Only serial decides. Example: serials 7 and 7 give true and 7 and 8 give false, whatever
        // the other fields hold.
        if (serial == other.serial) {
            eq = true;
        }

        return eq;
    }

    public final int getReadStatus() {
        return readStatus;
    }

    @Override
    public final int hashCode() {
        int hashcode = LangUtils.HASH_SEED;
        // LangUtils.hashCode on the int serial, the one field equals uses, so equal invites hash
        // alike.
        hashcode = LangUtils.hashCode(hashcode, serial);
        return hashcode;
    }

    /**
     * id and serial are left out, so this row alone does not carry them.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("inviteId", inviteId);
        values.put("ownerId", ownerId);
        values.put("senderId", senderId);
        values.put("sendTime", sendTime);
        values.put("content", content);
        values.put("inviteType", inviteType);
        values.put("readStatus", readStatus);
        return values;
    }
}
