/*
 * Wraps a member list supplied by the caller and shared by reference, so changes made here show in
 * the caller's list and changes there show here. Until setList is given a list, add, update and
 * clear do nothing and get returns null.
 */
package com.talletia.ucs.sdk.cache.table;

import com.talletia.ucs.sdk.entity.GroupMember;

import java.util.List;

public class GroupMemberTable
{
    private List<GroupMember> mList;
    
    public List<GroupMember> getList()
    {
        return mList;
    }
    
    public void setList(List<GroupMember> souce)
    {
        mList = souce;
    }
    
    public GroupMember get(String groupId, String userId)
    {
        if (null != mList)
        {
            for (GroupMember en : mList)
            {
                // Both ids must match, and the first such member in list order is returned.
                if (en.getGroupId().equals(groupId) && en.getUserId().equals(userId))
                {
                    return en;
                }
            }
        }
        return null;
    }
    
    public void add(GroupMember en)
    {
        if (null != mList && null != en)
        {
            mList.add(en);
        }
    }
    
    public void update(GroupMember en)
    {
        if (null != mList && null != en)
        {
            for (int i = 0; i < mList.size(); i++)
            {
                // Matching here uses GroupMember.equals, not the two ids; on a match the entry is
                // replaced at the same position, otherwise the member is appended.
                if (en.equals(mList.get(i)))
                {
                    mList.set(i, en);
                    return;
                }
            }
            
            mList.add(en);
        }
    }
    
    public void delete(String groupId, String userId)
    {
        GroupMember en = get(groupId, userId);
        if (null != en)
        {
            // List.remove(Object) removes the first element equal to the member that was found.
            mList.remove(en);
        }
    }
    
    public void clear()
    {
        if (null != mList)
        {
            mList.clear();
        }
    }
}
