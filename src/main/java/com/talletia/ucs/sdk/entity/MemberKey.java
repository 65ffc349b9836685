/*
 * Key for a member of a group or discussion group, compared by group, user, peer and role. userId
 * and peerId default to "-1", so the equality test can call equals on them directly. version and
 * level are not compared.
 */
package com.talletia.ucs.sdk.entity;

import org.apache.http.util.LangUtils;

/**
 * 
 * 群组、讨论组成员键
 */
public final class MemberKey {
    private int kind;
    private String groupId;
    private String userId = "-1";
    private String peerId = "-1";
    private int role;
    private long version = 0;
    private int level;

    public final int getKind() {
        return kind;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getPeerId() {
        return peerId;
    }

    public final int getLevel() {
        return level;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (getClass() != object.getClass())
            return false;
        MemberKey other = (MemberKey) object;
        boolean eq = false;
        if (LangUtils.equals(groupId, other.groupId) && userId.equals(other.userId) && peerId.equals(other.peerId)
                && role == other.role) {
            eq = true;
        }

        return eq;
    }

    @Override
    public final int hashCode() {
        // Hashes kind only, so all keys of one kind fall into the same hash bucket.
        int hashcode = LangUtils.HASH_SEED;
        hashcode = LangUtils.hashCode(hashcode, kind);
        return hashcode;
    }
}
