/*
 * Click handler that works through the owning LoginManager: when it has a handler it posts message
 * 5053 and closes the router, and when a login dialog exists it zeroes RouterManager.retryCount,
 * dismisses the dialog and calls onLoginDialogClosed.
 */
package com.evletra.common;

import android.view.View;

import com.evletra.router.RouterManager;

final class CancelButtonListener implements View.OnClickListener {
    CancelButtonListener(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.handler != null) {
            owner.handler.sendEmptyMessage(5053);
            owner.closeRouter();
        }
        if (owner.loginDialog != null) {
            RouterManager.retryCount = 0;
            owner.loginDialog.dismiss();
            owner.onLoginDialogClosed();
        }
    }

    final LoginManager owner;
}
