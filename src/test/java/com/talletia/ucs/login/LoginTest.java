package com.talletia.ucs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.login.WelcomeGuideActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The job "log in with account and password" from the login screen. */
@RunWith(AppTestRunner.class)
public class LoginTest extends WithStandIns {

    private static void type(Activity screen, int field, String text) {
        EditText edit = screen.findViewById(field);
        edit.requestFocus();
        edit.setText(text);
    }

    /** An earlier run of the app logged in with these accounts, the last one last. */
    static void savedAccounts(String... accountsAndPasswords) {
        UCSApplication app = UCSApplication.getInstance();
        for (int i = 0; i < accountsAndPasswords.length; i += 2) {
            AccountInfo account = new AccountInfo();
            account.setAccount(accountsAndPasswords[i]);
            account.setPassword(accountsAndPasswords[i + 1]);
            app.getSdkConfig().getSessionHelper().put(account);
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("first_use", "tv-1").putString("last_login", account.getAccount()).commit();
        }
    }

    @Test
    public void rightPasswordOpensTheHomeScreen() {
        Servers.createAccount("20001", "pass01");
        AppHost host = AppHost.logInToHomeScreen("20001", "pass01");
        assertEquals("20001", PreferenceManager.getDefaultSharedPreferences(host.top())
                .getString("last_login", ""));
    }

    @Test
    public void mobileNumberLogsInWithItsAccount() {
        Servers.createAccount("20001", "pass01");
        Servers.bindMobile("20001", "13900000001");
        AppHost.logInToHomeScreen("13900000001", "pass01");
    }

    @Test
    public void wrongPasswordGivesTheFormBackAtThePassword() {
        Servers.createAccount("20001", "pass01");
        AppHost host = new AppHost().start(LoginActivity.class, null);
        Activity login = host.top();
        host.logIn("20001", "pass02");
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_login_server_layout).getVisibility());

        assertTrue(host.waitFor(
                () -> login.findViewById(R.id.tv_layout_login).getVisibility() == View.VISIBLE));
        assertTrue(login.findViewById(R.id.tv_login_psswrod).isFocused());
        assertEquals(LoginActivity.class, host.top().getClass());
    }

    @Test
    public void unknownAccountGivesTheFormBackAtTheAccount() {
        Servers.createAccount("20001", "pass01");
        AppHost host = new AppHost().start(LoginActivity.class, null);
        Activity login = host.top();
        host.logIn("20009", "pass01");

        assertTrue(host.waitFor(
                () -> login.findViewById(R.id.tv_layout_login).getVisibility() == View.VISIBLE));
        assertTrue(login.findViewById(R.id.tv_login_username).isFocused());
        assertEquals(LoginActivity.class, host.top().getClass());
    }

    @Test
    public void emptyFieldIsNamedAndNothingIsSent() {
        AppHost host = new AppHost().start(LoginActivity.class, null);
        Activity login = host.top();
        type(login, R.id.tv_login_username, "20001");
        login.findViewById(R.id.tv_im_login_btn).performClick();
        assertEquals(login.getString(R.string.login_password_null), AppHost.lastToast());

        host.logIn("", "pass01");
        assertEquals(login.getString(R.string.login_account_null), AppHost.lastToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_layout_login).getVisibility());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void savedAccountIsPickedFromTheList() {
        Servers.createAccount("20001", "pass01");
        Servers.createAccount("20002", "pass02");
        savedAccounts("20002", "pass02", "20001", "pass01");
        AppHost host = new AppHost().start(LoginActivity.class, null);
        Activity login = host.top();
        assertEquals("20001", ((EditText) login.findViewById(R.id.tv_login_username)).getText().toString());

        login.findViewById(R.id.tv_spiner_userinfo).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.account_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("20002", ((EditText) login.findViewById(R.id.tv_login_username)).getText().toString());
        assertEquals("pass02", ((EditText) login.findViewById(R.id.tv_login_psswrod)).getText().toString());

        login.findViewById(R.id.tv_im_login_btn).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
        assertEquals("20002", PreferenceManager.getDefaultSharedPreferences(login).getString("last_login", ""));
    }

    @Test
    public void startWithSavedAccountLogsInByItself() {
        Servers.createAccount("20001", "pass01");
        savedAccounts("20001", "pass01");
        AppHost host = new AppHost().start(WelcomeGuideActivity.class, null);

        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
    }
}
