package com.talletia.ucs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.login.MatteAnimationActivity;
import com.talletia.ucs.ui.login.WelcomeGuideActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obvivio.tv.AppTestRunner;

/** The job "start the app": from the launcher to the login screen. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Before
    public void noAccountServer() {
        // Without the account web server the first start registers no device: the login screen follows the intro.
        Servers.stop();
    }

    @Test
    public void firstStartPlaysTheIntroThenShowsLogin() {
        AppHost host = new AppHost().start(WelcomeGuideActivity.class, null);
        assertEquals(MatteAnimationActivity.class, host.top().getClass());

        // The intro has two pages; "Next" on the second one ends it.
        for (int page = 0; page < 2; page++) {
            host.run(Duration.ofSeconds(10));
            host.top().findViewById(R.id.next_btn).performClick();
        }
        host.run(Duration.ofSeconds(10));
        assertEquals(LoginActivity.class, host.top().getClass());
        assertTrue(host.top().getIntent().getBooleanExtra("isShowHomeNet", false));
    }

    @Test
    public void startWithSavedUserAsksLoginToLogInAutomatically() {
        UCSApplication app = UCSApplication.getInstance();
        AccountInfo account = new AccountInfo();
        account.setAccount("1001");
        account.setPassword("secret");
        app.getSdkConfig().getSessionHelper().put(account);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("first_use", "tv-1").putString("last_login", "1001").commit();

        AppHost host = new AppHost().start(WelcomeGuideActivity.class, new Intent());
        assertEquals(LoginActivity.class, host.top().getClass());
        assertTrue(host.top().getIntent().getBooleanExtra("bAutoLogin", false));
    }
}
