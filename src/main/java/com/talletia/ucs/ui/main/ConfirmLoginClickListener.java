/*
 * Dialog button handler that releases the activity's camera and then passes the stored account,
 * password and remember flag to ConfManager.setConfLock.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.action.ConfManager;

final class ConfirmLoginClickListener implements android.content.DialogInterface.OnClickListener {

    private final String account;

    private final String password;

    final FriendMainActivity activity;

    private final boolean remember;

    /**
     * All three values are fixed when the listener is built, and onClick ignores which button
     * fired it.
     */
    ConfirmLoginClickListener(FriendMainActivity aFriendMainActivity, String aAccount, String aPassword,
            boolean isRemember) {
        activity = aFriendMainActivity;
        account = aAccount;
        password = aPassword;
        remember = isRemember;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.releaseCamera();
        ConfManager.setConfLock(account, password, remember);
    }
}
