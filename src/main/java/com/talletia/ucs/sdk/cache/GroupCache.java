package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.cache.table.GroupInfoTable;
import com.talletia.ucs.sdk.entity.GroupInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Groups (homes) keyed by group id, under the names that the callers use.
 */
public class GroupCache extends GroupInfoTable
{
    public void setGroupList(List<GroupInfo> list)
    {
        setList(list);
    }

    public ConcurrentHashMap<String, GroupInfo> getGroupMap()
    {
        return getHashMap();
    }

    public ConcurrentHashMap<String, GroupInfo> getGroups()
    {
        return getHashMap();
    }

    public GroupInfo getGroup(String groupId)
    {
        return get(groupId);
    }

    public GroupInfo getGroupInfo(String groupId)
    {
        return get(groupId);
    }

    public GroupInfo getCallInfo(String groupId)
    {
        return get(groupId);
    }

    public boolean containsGroup(String groupId)
    {
        return contains(groupId);
    }

    public boolean hasGroup(String groupId)
    {
        return contains(groupId);
    }

    public boolean isGroupId(String groupId)
    {
        return contains(groupId);
    }

    public boolean isJoined(String groupId)
    {
        return contains(groupId);
    }

    public boolean hasInvite(String groupId)
    {
        return contains(groupId);
    }

    public void addGroup(GroupInfo en)
    {
        add(en);
    }

    public void putGroup(GroupInfo en)
    {
        update(en);
    }

    public void removeGroup(String groupId)
    {
        delete(groupId);
    }
}
