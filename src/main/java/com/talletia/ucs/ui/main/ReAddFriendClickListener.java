package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.entity.UserInfo;

/**
 * OK in the "added before" dialog of SearchAddActivity: the friend request is sent again.
 */
final class ReAddFriendClickListener implements android.content.DialogInterface.OnClickListener {

    final SearchAddActivity activity;
    private final UserInfo userInfo;

    ReAddFriendClickListener(SearchAddActivity activity, UserInfo info) {
        this.activity = activity;
        userInfo = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.requestAddFriend(userInfo);
    }
}
