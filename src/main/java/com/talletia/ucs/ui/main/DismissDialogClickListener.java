/*
 * Closes the dialog passed in when the view is clicked; the static FriendMainActivity.hasCamera
 * check runs before the dismiss.
 */
package com.talletia.ucs.ui.main;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements android.view.View.OnClickListener {

    private final Dialog dialog;

    final FriendMainActivity activity;

    DismissDialogClickListener(FriendMainActivity aFriendMainActivity, Dialog aDialog) {
        activity = aFriendMainActivity;
        dialog = aDialog;
    }

    @Override
    public final void onClick(View v) {
        FriendMainActivity.hasCamera();
        dialog.dismiss();
    }

}
