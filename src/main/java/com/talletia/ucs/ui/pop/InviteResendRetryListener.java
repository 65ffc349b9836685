/*
 * Dialog button listener that asks the activity's notifier to resend the invite for the activity's
 * userId, which is read at click time rather than at construction.
 */
package com.talletia.ucs.ui.pop;

import android.content.DialogInterface;

final class InviteResendRetryListener implements android.content.DialogInterface.OnClickListener {

    final InviteResendActivity activity;

    InviteResendRetryListener(InviteResendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.notifier.resendInvite(activity.userId);
    }

}
