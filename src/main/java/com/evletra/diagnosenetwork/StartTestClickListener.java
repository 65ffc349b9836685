/*
 * Starts the optimization path. The tap is counted under 1030, and testRunning is cleared so
 * NetTestHandler's 5051 case calls startOptimize rather than restarting the router. Any earlier
 * LoginManager is replaced by a new one, handed uiHandler, that runs autoLogin.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.app.AppContext;
import com.evletra.common.LoginManager;
import com.evletra.report.CounterStore;

final class StartTestClickListener implements View.OnClickListener {
    final StepFourNetTestFragment fragment;

    StartTestClickListener(StepFourNetTestFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        CounterStore.getInstance().incrementCounter(1030);
        if (fragment.loginManager != null) {
            fragment.loginManager = null;
        }
        fragment.testRunning = false;
        fragment.loginManager = new LoginManager(fragment.getActivity(),
                AppContext.getInstance(), fragment.uiHandler);
        fragment.loginManager.autoLogin();
    }
}
