package com.talletia.ucs.register;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;
import android.widget.Toast;

import com.obvivio.tv.AppHost;
import com.obvivio.tv.R;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.service.LoginService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the tests of the account jobs share: running LoginService as Android would, and waiting for answers. */
final class Flows {

    private Flows() {
    }

    /**
     * Idles the main looper (and the screens of the host, when given) until done or 15 s have passed; a LoginService
     * that was started meanwhile is created and given its start command, as Android does.
     */
    static boolean waitFor(AppHost host, BooleanSupplier done) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (LoginService.class.getName().equals(service.getComponent().getClassName())) {
                    Robolectric.buildService(LoginService.class, service).create().startCommand(0, 1);
                }
            }
            if (host != null) {
                host.run(Duration.ofMillis(100));
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** The text of the last toast (the app's toasts show their text in a view of their own). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Logs in as LoginService does when a screen starts it, and waits until the login has succeeded. */
    static boolean logIn(String account, String password) {
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
                LoginService.class).putExtra("account", account).putExtra("pwd", password));
        return waitFor(null, () -> SdkConfig.loginState == 1);
    }
}
