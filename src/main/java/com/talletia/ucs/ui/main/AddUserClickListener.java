package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.entity.UserInfo;

/**
 * Any dialog button sends the captured user a friend request, because which is not checked.
 */
final class AddUserClickListener implements android.content.DialogInterface.OnClickListener {
    final SearchAddActivity activity;
    private final UserInfo user;

    AddUserClickListener(SearchAddActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestAddFriend(user);
    }

}
