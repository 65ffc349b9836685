/*
 * Dialog click listener that marks the router as logged in and then starts IntelligentService with
 * four string extras read from RouterManager: manufacturer, default-setting login mode, software
 * version and device type. The dialog and button id are not consulted, so every button it is
 * attached to behaves the same way.
 */
package com.evletra.common;

import android.content.DialogInterface;
import android.content.Intent;

import com.evletra.app.AppContext;
import com.evletra.router.RouterManager;
import com.evletra.intelligentmatch.service.IntelligentService;

final class IntelligentServiceStartListener implements DialogInterface.OnClickListener {
    IntelligentServiceStartListener(LoginResultHandler2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        RouterManager.setLoggedIn(true);
        String loginMode = RouterManager.getDefaultSetting();
        String manufacture = RouterManager.getManufacturer();
        String softVersion = RouterManager.getNerVersion();
        String module = RouterManager.getNeType();
        // The Intent is built on the application context, so it does not depend on the dialog's
        // own context.
        Intent mIntent = new Intent(AppContext.getInstance().getApplication(), IntelligentService.class);
        mIntent.putExtra("manufacture", manufacture);
        mIntent.putExtra("loginMode", loginMode);
        mIntent.putExtra("softVersion", softVersion);
        mIntent.putExtra("module", module);
        AppContext.getInstance().getApplication().startService(mIntent);
    }

    final LoginResultHandler2 owner;
}
