/*
 * Dialog click listener storing a LoginResultHandler2 owner; its onClick contains no statements,
 * so clicks run nothing.
 */
package com.evletra.common;

import android.content.DialogInterface;

final class DialogNeutralListener implements DialogInterface.OnClickListener {
    DialogNeutralListener(LoginResultHandler2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }

    final LoginResultHandler2 owner;
}
