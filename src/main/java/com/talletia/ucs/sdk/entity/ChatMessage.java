/*
 * Holds one chat message as plain fields, filled through setters after the no-argument
 * constructor, and turns it into a ContentValues row for storage. Identity rests on msgId together
 * with userId. Both equals and hashCode use only these two, so a message keeps its place in a hash
 * set or map while its content, read status or send time change. The attached FileInfo and
 * NewsInfo and the pinned flag stay on the object and are not part of the row.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 聊天消息
 * 
 */
public class ChatMessage {
    private String msgId;
    private String userId;
    /**
     * Sender and group default to "-1" rather than null, so a message built without them still
     * stores a non-null value in those columns.
     */
    private String senderId = "-1";
    private String groupId = "-1";
    private int msgServerId = 0;
    private long sendTime;
    private int msgType;
    private String fileId;
    private String content;
    private int sendType;
    private int readStatus;
    private long shareId;
    /** was deleted flag */
    private int deleteFlag = 0;
    private FileInfo media;
    private NewsInfo extra;
    
    /** 置顶 */
    private boolean pinned = false;

    public ChatMessage() {
    }

    public final String getMsgId() {
        return msgId;
    }

    public final void setMsgServerId(int msgId) {
        this.msgServerId = msgId;
    }

    public final void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public final void setMedia(FileInfo media) {
        this.media = media;
    }

    public final void setExtra(NewsInfo extra) {
        this.extra = extra;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }
    
    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public final void setShareId(long shareId) {
        this.shareId = shareId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getSenderId() {
        return senderId;
    }

    public final void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public final void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public final int getMsgServerId() {
        return msgServerId;
    }

    public final void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (getClass() != object.getClass())
            return false;
        ChatMessage other = (ChatMessage) object;
        // Null-safe comparison: two messages with null msgId match each other but not one that has
        // an id, and the same rule applies to userId below. Example: "m1"/"u1" on both sides gives
        // true even when content and send time differ.
        if (msgId == null) {
            if (other.msgId != null)
                return false;
        }
        else if (!msgId.equals(other.msgId))
            return false;
        if (userId == null) {
            if (other.userId != null)
                return false;
        }
        else if (!userId.equals(other.userId))
            return false;
        return true;
    }

    public final long getSendTime() {
        return sendTime;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final int getMsgType() {
        return msgType;
    }

    public final String getFileId() {
        return fileId;
    }

    @Override
    public final int hashCode() {
        // Folds msgId and then userId into the seed, the same two fields equals compares, so equal
        // messages always hash alike.
        int hashcode = LangUtils.HASH_SEED;
        hashcode = LangUtils.hashCode(hashcode, msgId);
        hashcode = LangUtils.hashCode(hashcode, userId);
        return hashcode;
    }

    public final String getContent() {
        return content;
    }

    public final int getSendType() {
        return sendType;
    }

    /**
     * The direction is the send type: 1 sent, 2 received.
     */
    public final int getDirection() {
        return sendType;
    }

    /**
     * A call record (types 4 and 5) keeps its duration as its content: empty when nobody
     * answered, "-1" when refused.
     */
    public final String getDuration() {
        return content;
    }

    public final int getReadStatus() {
        return readStatus;
    }

    public final long getShareId() {
        return shareId;
    }

    public final int getDeleteFlag() {
        return deleteFlag;
    }

    public final FileInfo getMedia() {
        return media;
    }

    public final NewsInfo getExtra() {
        return extra;
    }
    
    public final boolean isPinned() {
        return pinned;
    }

    /**
     * Builds one row keyed by column name, and each call returns a new ContentValues. deleteFlag
     * goes into the column "isDelete", not "deleteFlag". media, extra and pinned are left out, so
     * this row does not store them.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("msgId", msgId);
        values.put("userId", userId);
        values.put("senderId", senderId);
        values.put("groupId", groupId);
        values.put("msgServerId", msgServerId);
        values.put("sendTime", sendTime);
        values.put("msgType", msgType);
        values.put("fileId", fileId);
        values.put("content", content);
        values.put("sendType", sendType);
        values.put("readStatus", readStatus);
        values.put("shareId", shareId);
        values.put("isDelete", deleteFlag);
        return values;
    }
}
