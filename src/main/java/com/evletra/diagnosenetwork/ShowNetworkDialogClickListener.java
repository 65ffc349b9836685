/*
 * On click, logs getNeType and getNerVersion. Only while AppContext is not ready does it replace
 * the fragment's loginManager with a new LoginManager bound to the fragment's uiHandler and start
 * autoLogin; when AppContext is ready, the click only logs.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.app.AppContext;
import com.evletra.common.LoginManager;
import com.evletra.router.RouterManager;

final class ShowNetworkDialogClickListener implements View.OnClickListener {
    final StepFourRouterTestFragment fragment;

    ShowNetworkDialogClickListener(StepFourRouterTestFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        System.out.println("---dev--" + RouterManager.getNeType());
        System.out.println("---dev--" + RouterManager.getNerVersion());
        if (!AppContext.getInstance().isReady()) {
            if (this.fragment.loginManager != null) {
                this.fragment.loginManager = null;
            }
            this.fragment.loginManager = new LoginManager(this.fragment.getActivity(), AppContext.getInstance(), this.fragment.uiHandler);
            this.fragment.loginManager.autoLogin();
        }
    }
}
