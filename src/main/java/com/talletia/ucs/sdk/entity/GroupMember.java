/*
 * Records one user's membership of one group: nickname card, role as a string, join time and a
 * card flag, plus a storage row. The pair groupId and userId identifies a membership, and equals
 * and hashCode both use exactly that pair. One user in two groups therefore gives two distinct
 * members.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 这是一个值对象，包含组成员的信息
 * 
 */
public final class GroupMember {
    /**
     * Starts at 1 for a newly built member and is stored in the row as "userCardFlag".
     */
    private int userCardFlag = 1;
    private String groupId;
    private String userId;
    private String userCard;
    private String userRole;
    private long enterTime = 0;

    public GroupMember() {
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setUserCardFlag(int userCardFlag) {
        this.userCardFlag = userCardFlag;
    }

    /**
     * The parameter is the join time; it fills enterTime, which stays 0 until set.
     */
    public final void setEnterTime(long joinTime) {
        this.enterTime = joinTime;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getUserCard() {
        return userCard;
    }

    /**
     * The nickname in the group is the user card.
     */
    public final String getNickName() {
        return userCard;
    }

    public final void setUserCard(String remark) {
        this.userCard = remark;
    }

    public final String getUserRole() {
        return userRole;
    }

    public final void setUserRole(String role) {
        this.userRole = role;
    }

    public final long getEnterTime() {
        return enterTime;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (getClass() != object.getClass())
            return false;
        GroupMember other = (GroupMember) object;
        // Null-safe for both keys: a member with a null groupId equals only another with a null
        // groupId, and the same holds for userId.
        if (groupId == null) {
            if (other.groupId != null)
                return false;
        }
        else if (!groupId.equals(other.groupId))
            return false;
        if (userId == null) {
            if (other.userId != null)
                return false;
        }
        else if (!userId.equals(other.userId))
            return false;
        return true;
    }

    public final int getUserCardFlag() {
        return userCardFlag;
    }

    /**
     * All six fields go into the row under their own names; getContentValues below only delegates
     * here.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("userId", userId);
        values.put("userCard", userCard);
        values.put("userRole", userRole);
        values.put("enterTime", enterTime);
        values.put("userCardFlag", userCardFlag);
        return values;
    }

    public final ContentValues getContentValues() {
        return toContentValues();
    }

    @Override
    public final int hashCode() {
        // Folds groupId and then userId, the two fields equals checks, so equal members hash
        // alike.
        int hashcode = LangUtils.HASH_SEED;
        hashcode = LangUtils.hashCode(hashcode, groupId);
        hashcode = LangUtils.hashCode(hashcode, userId);
        return hashcode;
    }
}
