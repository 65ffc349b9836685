/*
 * Click handler for the wait dialog's button that undoes a login in progress, reaching the
 * LoginManager through LoginButtonListener.owner. It clears the wait dialog, marks AppContext not
 * ready and RouterManager unchecked, and stops the login check. It then sends 5053, closes the
 * login dialog and finally closes the router.
 */
package com.evletra.common;

import android.view.View;

import com.evletra.app.AppContext;
import com.evletra.router.RouterManager;

final class LoadingCancelListener implements View.OnClickListener {
    LoadingCancelListener(LoginButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.owner.waitDialog != null) {
            owner.owner.waitDialog.dismiss();
            // Nulling the field lets a later click find no dialog and skip the dismiss.
            owner.owner.waitDialog = null;
        }
        AppContext.getInstance().setReady(false);
        RouterManager.setChecked(false);
        owner.owner.stopLoginCheck();
        if (owner.owner.handler != null)
            owner.owner.handler.sendEmptyMessage(5053);
        if (owner.owner.loginDialog != null) {
            RouterManager.retryCount = 0;
            owner.owner.loginDialog.dismiss();
            owner.owner.onLoginDialogClosed();
        }
        if (owner.owner.handler != null) {
            owner.owner.closeRouter();
        }
    }

    final LoginButtonListener owner;
}
