/*
 * Dialog button listener for InviteResendActivity that takes no action on click and only keeps the
 * activity as a field.
 */
package com.talletia.ucs.ui.pop;

import android.content.DialogInterface;

final class InviteResendCancelListener implements android.content.DialogInterface.OnClickListener {

    final InviteResendActivity activity;

    InviteResendCancelListener(InviteResendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
