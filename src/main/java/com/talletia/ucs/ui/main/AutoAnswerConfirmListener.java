/*
 * Dialog handler tied to one UserInfo at construction. A click writes the change through the
 * activity's userManager, keyed by the friend's id and the signed-in user's id.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;

final class AutoAnswerConfirmListener implements DialogInterface.OnClickListener {
    final AutoAnswerActivity activity;
    private final UserInfo user;
    
    AutoAnswerConfirmListener(AutoAnswerActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clears the user's auto answer, stores the user, then reloads the list.
        user.setAutoAnswer(0);
        activity.userManager.updateUserInfo(
                user.getUserId(), SdkConfig.currentUser.getUserId(),
                user.toContentValues());
        // The reload comes after the write, so the rebuilt list reflects the stored change.
        activity.loadFriends();
    }

}
