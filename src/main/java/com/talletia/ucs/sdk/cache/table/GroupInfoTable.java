/*
 * Caches groups by group id in a ConcurrentHashMap; add and update both put, so either one
 * replaces a group already stored under the same id, and both ignore null.
 */
package com.talletia.ucs.sdk.cache.table;

import com.talletia.ucs.sdk.entity.GroupInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GroupInfoTable
{
    private ConcurrentHashMap<String, GroupInfo> mMap = new ConcurrentHashMap<String, GroupInfo>();
    
    public ConcurrentHashMap<String, GroupInfo> getHashMap()
    {
        return mMap;
    }
    
    /**
     * Replaces the whole contents: a null list leaves the table empty, and when ids repeat the
     * later group wins.
     */
    public void setList(List<GroupInfo> list)
    {
        mMap.clear();
        if (null != list)
        {
            for (GroupInfo en : list)
            {
                // ConcurrentHashMap accepts no null key, so a group whose id is null throws
                // NullPointerException here.
                mMap.put(en.getGroupId(), en);
            }
        }
    }
    
    public GroupInfo get(String groupId)
    {
        return mMap.get(groupId);
    }
    
    public void add(GroupInfo en)
    {
        if (null != en)
        {
            mMap.put(en.getGroupId(), en);
        }
    }
    
    public void update(GroupInfo en)
    {
        if (null != en)
        {
            mMap.put(en.getGroupId(), en);
        }
    }
    
    public void delete(String groupId)
    {
        mMap.remove(groupId);
    }
    
    public boolean contains(String groupId)
    {
        return mMap.containsKey(groupId);
    }
    
    public void clear()
    {
        mMap.clear();
    }
}
