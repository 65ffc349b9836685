package com.talletia.ucs.sdk.cache;

import android.util.SparseArray;

import com.talletia.ucs.sdk.entity.MemberKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Friend and home requests being shown (keyed by the strings the callers build), the phone numbers
 * invited by SMS, and the member keys of the invites keyed by their kind.
 */
public class RecordCache
{
    private Set<String> mRequestSet = new HashSet<String>();

    private HashMap<String, String> mInvitedMap = new HashMap<String, String>();

    private SparseArray<MemberKey> mArray = new SparseArray<MemberKey>();

    public HashMap<String, String> getInvitedMap()
    {
        return mInvitedMap;
    }

    public boolean containsRequest(String key)
    {
        return mRequestSet.contains(key);
    }

    public void addRequest(String key)
    {
        mRequestSet.add(key);
    }

    public void remove(String key)
    {
        mRequestSet.remove(key);
    }

    public void clearJoinRequest(String key)
    {
        remove(key);
    }

    /**
     * Returns the first key of this user for this peer with level 1 or below, or null when there
     * is none.
     */
    public MemberKey findMemberKey(String userId, String peerId)
    {
        MemberKey en = null;
        for (int i = 0; i < mArray.size(); i++)
        {
            en = mArray.valueAt(i);
            if (en.getUserId().equals(userId) && en.getPeerId().equals(peerId) && en.getLevel() <= 1)
            {
                return en;
            }
        }
        return null;
    }
}
