/*
 * Sorts UserInfo objects by name as written, with no pinyin translation. Null or empty names sort
 * first, and pairs that are not both UserInfo compare equal.
 */
package com.talletia.ucs.sort;

import com.talletia.ucs.sdk.entity.UserInfo;

public final class UserInfoNameComparator extends NameComparator {
    @Override
    public final String getSortKey(Object userInfo) {
        if ((userInfo instanceof UserInfo)) {
            return ((UserInfo) userInfo).getName();
        }
        return null;
    }

    @Override
    public final int compare(Object userInfoA, Object userInfoB) {
        if (((userInfoA instanceof UserInfo)) && ((userInfoB instanceof UserInfo))) {
            return compareStrings(getSortKey(userInfoA), getSortKey(userInfoB), false);
        }
        return 0;
    }
}
