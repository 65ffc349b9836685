/*
 * Closes a WebViewActivity dialog on the menu or back key; returning false leaves the event
 * unconsumed for the dialog's own handling.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class WebDialogKeyListener implements DialogInterface.OnKeyListener {
    final WebViewActivity activity;

    WebDialogKeyListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return false;
    }
}
