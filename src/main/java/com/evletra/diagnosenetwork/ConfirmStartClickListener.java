/*
 * Runs when the user accepts the restart confirmation. It drops any earlier LoginManager, sets
 * testRunning to true and starts autoLogin on a new LoginManager that is handed uiHandler. Because
 * of that flag, NetTestHandler's 5051 case sends the restart request, and its 5052 case shows the
 * restart-specific failure.
 */
package com.evletra.diagnosenetwork;

import android.content.DialogInterface;

import com.evletra.app.AppContext;
import com.evletra.common.LoginManager;

final class ConfirmStartClickListener implements DialogInterface.OnClickListener {
    final OptimizeConfirmClickListener owner;

    ConfirmStartClickListener(OptimizeConfirmClickListener listener) {
        owner = listener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (owner.fragment.loginManager != null) {
            owner.fragment.loginManager = null;
        }
        owner.fragment.testRunning = true;
        owner.fragment.loginManager = new LoginManager(
                owner.fragment.getActivity(), AppContext.getInstance(),
                owner.fragment.uiHandler);
        owner.fragment.loginManager.autoLogin();
    }
}
