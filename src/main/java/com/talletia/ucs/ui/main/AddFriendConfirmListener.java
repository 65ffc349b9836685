package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.entity.UserInfo;

/**
 * OK in the "added before" dialog of InviteResendActivity: the friend request is sent again.
 */
final class AddFriendConfirmListener implements android.content.DialogInterface.OnClickListener {

    final InviteResendActivity activity;

    private final UserInfo userInfo;

    AddFriendConfirmListener(InviteResendActivity activity, UserInfo userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.sendFriendRequest(userInfo);
    }

}
