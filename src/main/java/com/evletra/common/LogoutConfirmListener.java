/*
 * Dialog click listener that, whatever dialog or button fired it, does nothing but call the
 * library's static start method.
 */
package com.evletra.common;

import android.content.DialogInterface;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    LogoutConfirmListener(LoginResultHandler2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        com.evletra.ztelib.ZteLib.start();
    }

    final LoginResultHandler2 owner;
}
