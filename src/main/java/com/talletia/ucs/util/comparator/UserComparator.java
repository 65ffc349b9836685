package com.talletia.ucs.util.comparator;

import com.talletia.ucs.sort.UserInfoNameComparator;

import java.util.Comparator;

/**
 * 用户比较器: users by name, as UserInfoNameComparator orders them.
 */
public class UserComparator implements Comparator
{
    private final UserInfoNameComparator comparator = new UserInfoNameComparator();

    @Override
    public int compare(Object userA, Object userB)
    {
        return comparator.compare(userA, userB);
    }
}
