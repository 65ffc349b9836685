/*
 * Click listener for a dialog button, constructed with a LoginResultHandler2; no state changes on
 * any click it receives.
 */
package com.evletra.common;

import android.content.DialogInterface;

final class DialogLaterListener implements DialogInterface.OnClickListener {
    DialogLaterListener(LoginResultHandler2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // do nothing
    }

    final LoginResultHandler2 owner;
}
