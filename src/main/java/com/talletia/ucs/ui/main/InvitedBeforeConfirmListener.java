package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

/**
 * OK in the "invited before" dialog of InviteResendActivity: the invitation already sent stands,
 * so the dialog only closes.
 */
final class InvitedBeforeConfirmListener implements android.content.DialogInterface.OnClickListener {

    final InviteResendActivity activity;

    InvitedBeforeConfirmListener(InviteResendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
