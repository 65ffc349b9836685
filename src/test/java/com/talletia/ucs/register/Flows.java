package com.talletia.ucs.register;

import android.content.Intent;

import com.obvivio.tv.AppHost;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.service.LoginService;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests of the account jobs share: waiting for answers, logging in. */
final class Flows {

    private Flows() {
    }

    /** Runs the app (and the screens of the host, when given) until done, at most 15 s. */
    static boolean waitFor(AppHost host, BooleanSupplier done) {
        return (host == null ? new AppHost() : host).waitFor(done);
    }

    /** Logs in as LoginService does when a screen starts it, and waits until the login has succeeded. */
    static boolean logIn(String account, String password) {
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
                LoginService.class).putExtra("account", account).putExtra("pwd", password));
        return waitFor(null, () -> SdkConfig.loginState == 1);
    }
}
