package com.talletia.ucs.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.ui.common.TakePictureActivity;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.login.RegisterBindPhoneActivity;
import com.talletia.ucs.ui.login.RegisterFirstActivity;
import com.talletia.ucs.ui.login.RegisterPhotoNameActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The job "register a new account": "Register now" on the login screen gets a new account, which logs in, may bind a
 * mobile and gets its nickname; a mobile is bound with the code of the short message, then the picture is taken.
 */
@RunWith(AppTestRunner.class)
public class RegisterTest extends WithStandIns {

    private static final String ACCOUNT = "8620001";
    private static final String PASSWORD = "a12345";
    private static final String MOBILE = "13800138000";

    @Before
    public void accounts() {
        Servers.createAccount(ACCOUNT, PASSWORD);
    }

    @Test
    public void registerNowGivesANewAccountThatLogsInSkipsThePhoneAndTakesANickname() {
        AppHost host = new AppHost().start(LoginActivity.class, null);
        host.top().findViewById(R.id.login_register_now).performClick();
        assertTrue(Flows.waitFor(host, () -> host.top() instanceof RegisterFirstActivity));
        String account = ((TextView) host.top().findViewById(R.id.tv_account)).getText().toString()
                .substring(host.top().getString(R.string.login_seeyou_id).length());
        assertNotNull(Servers.password(account));
        assertTrue(Flows.waitFor(host, () -> host.top() instanceof RegisterBindPhoneActivity));

        host.top().findViewById(R.id.tv_bound_phone_next).performClick();
        host.settle();
        assertTrue(host.top() instanceof RegisterPhotoNameActivity);
        ((EditText) host.top().findViewById(R.id.tv_nicknames)).setText("Anna");
        host.top().findViewById(R.id.tv_bu_next03).performClick();
        assertTrue(Flows.waitFor(host, () -> host.top() instanceof FriendMainActivity));
        assertEquals("Anna", Servers.nickname(account));
        // the change is confirmed: no failure toast ("修改失败")
        assertNull(AppHost.lastToast());
    }

    @Test
    public void mobileIsBoundWithTheSmsCodeThenThePictureIsTaken() {
        assertTrue(Flows.logIn(ACCOUNT, PASSWORD));
        AppHost host = new AppHost().start(RegisterBindPhoneActivity.class,
                new Intent().putExtra("videaccount", ACCOUNT));
        ((EditText) host.top().findViewById(R.id.tv_phone_num)).setText(MOBILE);
        host.top().findViewById(R.id.tv_get_authcode).performClick();
        View codeEdit = host.top().findViewById(R.id.tv_auth_code);
        assertTrue(Flows.waitFor(host, () -> codeEdit.getVisibility() == View.VISIBLE));
        String code = Servers.lastSmsCode(MOBILE);
        assertNotNull(code);

        ((EditText) codeEdit).setText(code);
        host.top().findViewById(R.id.tv_bound_phone_next).performClick();
        assertTrue(Flows.waitFor(host, () -> host.top() instanceof RegisterPhotoNameActivity));
        assertEquals(ACCOUNT, Servers.accountNumber(MOBILE));

        // the picture: the camera screen takes it on a click
        host.top().findViewById(R.id.panel_head_portrait).performClick();
        host.settle();
        assertTrue(host.top() instanceof TakePictureActivity);
        ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(Flows.waitFor(host, () -> host.top() instanceof FriendMainActivity));
        String headpic = Servers.headpic(ACCOUNT);
        assertTrue(headpic, headpic != null && !headpic.isEmpty() && !"0".equals(headpic));
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        assertTrue(Flows.logIn(ACCOUNT, PASSWORD));
        AppHost host = new AppHost().start(RegisterBindPhoneActivity.class,
                new Intent().putExtra("videaccount", ACCOUNT));
        ((EditText) host.top().findViewById(R.id.tv_phone_num)).setText(MOBILE);
        host.top().findViewById(R.id.tv_get_authcode).performClick();
        View codeEdit = host.top().findViewById(R.id.tv_auth_code);
        assertTrue(Flows.waitFor(host, () -> codeEdit.getVisibility() == View.VISIBLE));

        String code = Servers.lastSmsCode(MOBILE);
        ((EditText) codeEdit).setText((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        host.top().findViewById(R.id.tv_bound_phone_next).performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue(host.top() instanceof RegisterBindPhoneActivity);
        assertEquals(host.top().getString(R.string.input_auth_error), AppHost.lastToast());
        assertEquals(null, Servers.accountNumber(MOBILE));
    }
}
