/*
 * Caches invites in a SparseArray keyed by their int id. Status 0 counts as unread, statuses up to
 * 1 count as not yet handled, and a group id of "-1" marks a friend invite rather than a group
 * one. Alongside the array it keeps an invite string set, an SMS map and a set of URIs in current
 * dialogue, which callers reach through the getters and the three dialogue methods.
 */
package com.talletia.ucs.sdk.cache.table;

import android.util.SparseArray;

import com.talletia.ucs.sdk.entity.NewInvite;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewInviteTable
{
    private Set<String> mSet = new HashSet<String>();
    
    private HashMap<String, String> mSmsMap = new HashMap<String, String>();
    
    private SparseArray<NewInvite> mArray = new SparseArray<NewInvite>();
    
    // 正在会话uri集合
    private Set<String> mCurDialogueSet = new HashSet<String>();
    
    public Set<String> getInviteSet()
    {
        return mSet;
    }
    
    public HashMap<String, String> getSmsMap()
    {
        return mSmsMap;
    }
    
    public SparseArray<NewInvite> getArray()
    {
        return mArray;
    }
    
    public void setList(List<NewInvite> list)
    {
        mArray.clear();
        if (null != list)
        {
            for (NewInvite en : list)
            {
                mArray.put(en.getId(), en);
            }
        }
    }
    
    public boolean containsMCurDialogue(String uri)
    {
        return mCurDialogueSet.contains(uri);
    }
    
    public void setMCurDialogue(String uri)
    {
        mCurDialogueSet.add(uri);
    }
    
    public void removeMCurDialogue(String uri)
    {
        mCurDialogueSet.remove(uri);
    }
    
    public NewInvite get(int id)
    {
        return mArray.get(id);
    }
    
    public void update(NewInvite en)
    {
        if (null != en)
        {
            mArray.put(en.getId(), en);
        }
    }
    
    public void delete(int id)
    {
        mArray.remove(id);
    }
    
    /**
     * Returns the first stored invite that equals the other one and either has the same status or
     * has a status that, like the other's, is at most 1. For example, stored 0 against 1 matches,
     * but stored 0 against 2 does not.
     */
    public NewInvite findSame(NewInvite other)
    {
        NewInvite en = null;
        for (int i = 0; i < mArray.size(); i++)
        {
            en = mArray.valueAt(i);
            if (en.equals(other))
            {
            	if(en.getStatus() == other.getStatus()||(en.getStatus() <= 1 && other.getStatus() <= 1))
            		return en;
            }
        }
        return null;
    }
    
    /**
     * id is compared with the user id and id2 with the group id; the first invite matching both
     * with a status of at most 1 is returned.
     */
    public NewInvite findUnDeal(String id, String id2)
    {
        NewInvite en = null;
        for (int i = 0; i < mArray.size(); i++)
        {
            en = mArray.valueAt(i);
            if (en.getUserId().equals(id) && en.getGroupId().equals(id2) && en.getStatus() <= 1)
            {
                return en;
            }
        }
        return null;
    }
    
    public int getUnreadNewInviteFriendNum()
    {
    	int count = 0;
        for (int i = 0; i < mArray.size(); i++)
        {
        	NewInvite en = mArray.valueAt(i);
            // Friend invites carry group id "-1"; getUnreadNewInviteGroupNum counts all the others
            // with the same status-0 test.
            if (null != en && "-1".equals(en.getGroupId()) && en.getStatus() == 0)
            {
            	count++;
            }
        }
        return count;
    }
    
    public int getUnreadNewInviteGroupNum()
    {
    	int count = 0;
        for (int i = 0; i < mArray.size(); i++)
        {
        	NewInvite en = mArray.valueAt(i);
            if (null != en && !"-1".equals(en.getGroupId()) && en.getStatus() == 0)
            {
            	count++;
            }
        }
        return count;
    }
    
    /**
     * The current-dialogue set is not cleared here.
     */
    public void clear()
    {
        mArray.clear();
        mSmsMap.clear();
        mSet.clear();
    }
}
