/*
 * Dialog button listener that sends an add-friend request by calling
 * InviteResendActivity.requestAddFriend. The user is fixed at construction, so a different user
 * needs a new instance.
 */
package com.talletia.ucs.ui.pop;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.entity.UserInfo;

final class InviteResendConfirmListener implements android.content.DialogInterface.OnClickListener {

    final InviteResendActivity activity;

    private final UserInfo userInfo;

    InviteResendConfirmListener(InviteResendActivity activity, UserInfo userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.requestAddFriend(userInfo);
    }

}
