/*
 * Carries the basic settings of a group, without its members, and moves them three ways. It
 * becomes a ContentValues row for storage, passes through a Parcel via GroupInfoCreator, and
 * serves as a GroupSummary for session lists. A group is identified by groupId plus ownerId, which
 * equals and hashCode both use. The row, the parcel and the in-memory object each hold a different
 * subset of the fields, so a value survives a round trip only if that path carries it. Constructor
 * defaults such as needVerify 1, notifyFlag 1 and both etags "0" fill whatever a path leaves out.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import org.apache.http.util.LangUtils;

/**
 * 这是一个值对象，包含组的基本信息，注意不包括成员的信息
 * 
 */

public class GroupInfo implements Parcelable, GroupSummary, Cloneable {
    /**
     * Raw Parcelable.Creator that rebuilds a GroupInfo in the same field order writeToParcel uses.
     */
    public static final Parcelable.Creator CREATOR = new GroupInfoCreator();
    private String groupId;
    private String ownerId;
    private String groupName;
    private String creatorId;
    private int needVerify = 1;
    private String signature;
    private String topic;
    /**
     * The two etags start as "0" rather than null, so a fresh group stores a non-null string in
     * both columns.
     */
    private String etagClient = "0";
    private String etagServer = "0";
    private int notifyFlag = 1;
    private long lastRefreshTime = 0;
    private long lastShareTime = 0;

    // 本地会话最新消息记录
    private int unreadMsgNum = 0;
    private int msgNewId = 0;
    
    private String remark;

    // Kept in memory only: group_info as DatabaseHelper creates it has no such columns.
    private int role;
    private String identifier;
    private int unloadOfflineMsg = 0;
    private String sortKey;

    public GroupInfo() {
        super();
    }

    public final void setNeedVerify(int needVerify) {
        this.needVerify = needVerify;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final void setNotifyFlag(int isNotify) {
        this.notifyFlag = isNotify;
    }

    public final void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public final void setUnreadMsgNum(int unreadMsgNum) {
        this.unreadMsgNum = unreadMsgNum;
    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final String getCreatorId() {
        return creatorId;
    }

    public final void setMsgNewId(int msgNewServerId) {
        this.msgNewId = msgNewServerId;
    }

    public final void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final int getNeedVerify() {
        return needVerify;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (getClass() != object.getClass())
            return false;
        GroupInfo other = (GroupInfo) object;
        // groupId is compared null-safely by hand and ownerId through LangUtils.equals, which also
        // treats two nulls as equal. Example: group "g1" owned by "a" and group "g1" owned by "b"
        // are different entries in a set.
        if (groupId == null) {
            if (other.groupId != null)
                return false;
        }
        else if (!groupId.equals(other.groupId))
            return false;
        if (!LangUtils.equals(ownerId, other.ownerId))
            return false;
        return true;
    }

    public final String getSignature() {
        return signature;
    }

    public final void setTopic(String topic) {
        this.topic = topic;
    }

    public final String getTopic() {
        return topic;
    }

    public final void setEtagClient(String etag) {
        this.etagClient = etag;
    }

    public final String getEtagClient() {
        return etagClient;
    }

    public final void setEtagServer(String etag) {
        this.etagServer = etag;
    }

    public final String getEtagServer() {
        return etagServer;
    }

    @Override
    public final void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, groupId first, so equal groups share a hash.
        int hashcode = LangUtils.HASH_SEED;
        hashcode = LangUtils.hashCode(hashcode, groupId);
        hashcode = LangUtils.hashCode(hashcode, ownerId);
        return hashcode;
    }

    public final int getNotifyFlag() {
        return notifyFlag;
    }

    /**
     * Alias of getNotifyFlag; setIsNotify and setNotifyFlag both write the same field.
     */
    public final int getIsNotify() {
        return notifyFlag;
    }

    public final void setIsNotify(int isNotify) {
        this.notifyFlag = isNotify;
    }

    /**
     * My role in the group, e.g. 1 for the creator.
     */
    public final int getRole() {
        return role;
    }

    public final void setRole(int role) {
        this.role = role;
    }

    public final String getIdentifier() {
        return identifier;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Offline messages of the group not yet fetched.
     */
    public final int getUnloadOfflineMsg() {
        return unloadOfflineMsg;
    }

    public final void setUnloadOfflineMsg(int unloadOfflineMsg) {
        this.unloadOfflineMsg = unloadOfflineMsg;
    }

    /**
     * The pinyin of the group name, by which lists are sorted and sectioned.
     */
    @Override
    public final String getSortKey() {
        return sortKey;
    }

    @Override
    public final void setPinyin(String pinyin) {
        this.sortKey = pinyin;
    }

    @Override
    public final long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public final long getLastShareTime() {
        return lastShareTime;
    }

    @Override
    public final int getUnreadMsgNum() {
        return unreadMsgNum;
    }

    public final int getMsgNewId() {
        return msgNewId;
    }

    @Override
    public final String getRemark() {
        return remark;
    }

    public final void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public final void setLastShareTime(long lastShareTime) {
        this.lastShareTime = lastShareTime;
    }

    /**
     * notifyFlag is stored under the column "isNotify". remark, role, identifier, unloadOfflineMsg
     * and sortKey are not part of the row.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("ownerId", ownerId);
        values.put("groupName", groupName);
        values.put("creatorId", creatorId);
        values.put("needVerify", needVerify);
        values.put("signature", signature);
        values.put("topic", topic);
        values.put("etagClient", etagClient);
        values.put("etagServer", etagServer);
        values.put("isNotify", notifyFlag);
        values.put("lastRefreshTime", lastRefreshTime);
        values.put("lastShareTime", lastShareTime);
        values.put("unreadMsgNum", unreadMsgNum);
        values.put("msgNewId", msgNewId);
        return values;
    }

    public final ContentValues getContentValues() {
        return toContentValues();
    }

    /**
     * 群组号
     */
    @Override
    public final String getGroupId() {
        return groupId;
    }

    @Override
    public final String getGroupName() {
        return groupName;
    }

    @Override
    public final boolean isLocal() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(ownerId);
        dest.writeString(groupName);
        dest.writeString(creatorId);
        dest.writeInt(needVerify);
        dest.writeString(signature);
        dest.writeString(topic);
        dest.writeString(etagClient);
        dest.writeString(etagServer);
        dest.writeInt(notifyFlag);
    }

}
