/*
 * Orders UserInfo entries by ascending last refresh time.
 */
package com.talletia.ucs.sdk.message;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.Comparator;

final class UserInfoComparator implements Comparator {

    final MessageDispatcher dispatcher;

    UserInfoComparator(MessageDispatcher messagedispatcher) {
        this.dispatcher = messagedispatcher;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        // Arguments that are not UserInfo fail here with ClassCastException.
        UserInfo userinfo = (UserInfo) obj;
        UserInfo userinfo1 = (UserInfo) obj1;
        // The long difference is reduced to 1, 0 or -1 below; for example 500 minus 200 gives 300,
        // which returns 1.
        long l = userinfo.getLastRefreshTime() - userinfo1.getLastRefreshTime();
        if (l > 0L) {
            return 1;
        }
        return l >= 0L ? 0 : -1;
    }

}
