/*
 * Negative-button handler for the confirmation dialog built in PppoeClickListener. Its body is
 * empty, so cancelling sends no request.
 */
package com.evletra.initialsetting;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final PppoeClickListener parentListener;
    EmptyDialogClickListener(PppoeClickListener pppoeClickListener) {
        this.parentListener = pppoeClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
