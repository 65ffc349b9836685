package com.talletia.ucs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;
import com.talletia.ucs.ui.main.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs "log out and log in again", "forced logon when the account is in use elsewhere" (both
 * sides) and "relogin when the network is back".
 */
@RunWith(AppTestRunner.class)
public class LogoutReloginTest extends WithStandIns {

    private AppHost host;

    @Before
    public void accounts() {
        Servers.createAccount("20001", "pass01");
    }

    private void logIn() {
        host.logIn("20001", "pass01");
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
    }

    private void openLoginScreenAndLogIn() {
        host = new AppHost().start(LoginActivity.class, null);
        logIn();
    }

    @Test
    public void switchAccountLogsOutToTheLoginScreenAndInAgain() {
        openLoginScreenAndLogIn();
        host.top().findViewById(R.id.set_layout).performClick();
        host.settle();
        assertEquals(SettingsActivity.class, host.top().getClass());
        host.top().findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();

        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity));
        logIn();
    }

    @Test
    public void accountInUseElsewhereIsTakenOverByAForcedLogon() {
        Servers.logOnElsewhere("20001");
        openLoginScreenAndLogIn();
        assertFalse(Servers.isLoggedOnElsewhere("20001"));
    }

    @Test
    public void forcedLogonElsewhereSendsThisOneBackToLogin() {
        openLoginScreenAndLogIn();
        Servers.logOnElsewhere("20001");

        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity));
        assertTrue(host.top().getIntent().getBooleanExtra("bForceLogout", false));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_message);
        assertEquals(host.top().getString(R.string.already_logout), message.getText().toString());
        assertEquals(2, SdkConfig.loginState);
    }

    @Test
    public void networkBackLogsInAgainByItself() {
        openLoginScreenAndLogIn();
        View offline = host.top().findViewById(R.id.friend_main_user_state_img);

        AppHost.setNetwork(false);
        host.waitFor(() -> offline.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals(2, SdkConfig.loginState);

        AppHost.setNetwork(true);
        assertTrue(host.waitFor(() -> offline.getVisibility() == View.GONE));
        assertEquals(1, SdkConfig.loginState);
    }

    @Test
    public void noNetworkSendsNoLogin() {
        host = new AppHost().start(LoginActivity.class, null);
        AppHost.setNetwork(false);
        host.logIn("20001", "pass01");

        assertEquals(host.top().getString(R.string.network_disabled), AppHost.lastToast());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.tv_layout_login).getVisibility());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
