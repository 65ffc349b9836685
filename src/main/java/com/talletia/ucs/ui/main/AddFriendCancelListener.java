package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

/**
 * Cancel in the "added before" dialog of InviteResendActivity: only closes the dialog, which
 * CommonDialog leaves to a negative listener.
 */
final class AddFriendCancelListener implements android.content.DialogInterface.OnClickListener {

    final InviteResendActivity activity;

    AddFriendCancelListener(InviteResendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
