package com.talletia.ucs.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.login.RegisterForgetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The job "recover a password": "forgot password" on the login screen fetches the device's account and password; a
 * login with them that fails (here: the servers are gone) brings the login screen back with both filled in.
 */
@RunWith(AppTestRunner.class)
public class ForgetPasswordTest extends WithStandIns {

    @Test
    public void lostPasswordIsShownAndFilledIntoTheLoginScreen() {
        AppHost host = new AppHost().start(LoginActivity.class, null);
        host.top().findViewById(R.id.tv_lose_pwd).performClick();
        host.settle();
        assertEquals(RegisterForgetPwdActivity.class, host.top().getClass());
        assertTrue(Flows.waitFor(host, () -> host.top().findViewById(R.id.tv_lose_login).isEnabled()));

        String account = shown(host, R.id.tv_lose_account, R.string.login_seeyou_id);
        String password = shown(host, R.id.tv_lose_pwd, R.string.find_password);
        assertNotNull(Servers.password(account));
        assertEquals(Servers.password(account), password);

        Servers.stop();
        host.top().findViewById(R.id.tv_lose_login).performClick();
        assertTrue(Flows.waitFor(host, () -> host.top() instanceof LoginActivity));
        assertEquals(account, ((EditText) host.top().findViewById(R.id.tv_login_username)).getText().toString());
        assertEquals(password, ((EditText) host.top().findViewById(R.id.tv_login_psswrod)).getText().toString());
    }

    private static String shown(AppHost host, int view, int label) {
        String text = ((TextView) host.top().findViewById(view)).getText().toString();
        String prefix = host.top().getString(label);
        assertTrue(text, text.startsWith(prefix));
        return text.substring(prefix.length());
    }
}
