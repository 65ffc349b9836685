package com.talletia.ucs.util.comparator;

import com.talletia.ucs.sdk.entity.GroupMember;

import java.util.Comparator;

/**
 * 群成员比较器: members in the order they joined, the earliest first.
 */
public class GroupMemberComparator implements Comparator<GroupMember>
{
    @Override
    public int compare(GroupMember memberA, GroupMember memberB)
    {
        if (memberA.getEnterTime() < memberB.getEnterTime())
        {
            return -1;
        }
        else if (memberA.getEnterTime() > memberB.getEnterTime())
        {
            return 1;
        }
        return 0;
    }
}
