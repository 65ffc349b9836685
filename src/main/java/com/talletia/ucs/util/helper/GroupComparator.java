package com.talletia.ucs.util.helper;

import com.talletia.ucs.sort.ContactOrderComparator;

import java.util.Comparator;

/**
 * 讨论组比较器: groups with the latest activity first, then by remark, as in the home screen's
 * contact order.
 */
public class GroupComparator implements Comparator
{
    private final ContactOrderComparator comparator = new ContactOrderComparator();

    @Override
    public int compare(Object groupA, Object groupB)
    {
        return comparator.compare(groupA, groupB);
    }
}
