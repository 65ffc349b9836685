package com.talletia.ucs.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** What another account does reaches the logged-on app through the engine. */
@RunWith(AppTestRunner.class)
public class DeliveryTest {

    @Before
    public void startServers() {
        Servers.start();
        Servers.reset();
        Servers.createAccount("20001", "pass01");
        Servers.createAccount("20002", "pass02");
    }

    @AfterClass
    public static void stopServers() {
        Servers.stop();
    }

    /** Logs 20001 in from the login screen, as a user does. */
    static AppHost logIn() {
        AppHost host = new AppHost().start(LoginActivity.class, null);
        ((EditText) host.top().findViewById(R.id.tv_login_username)).setText("20001");
        ((EditText) host.top().findViewById(R.id.tv_login_psswrod)).setText("pass01");
        host.top().findViewById(R.id.tv_im_login_btn).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
        return host;
    }

    private static UserInfo friend(String id) {
        return UCSApplication.getInstance().getSdkConfig().getRegisterHelper().getUser(id);
    }

    @Test
    public void messageFromAFriendIsCountedUnread() {
        Servers.befriend("20001", "20002");
        AppHost host = logIn();
        assertTrue(host.waitFor(() -> friend("20002") != null));

        assertEquals(202, Servers.sendMessage("20002", "20001", "hello"));
        assertTrue(host.waitFor(() -> friend("20002").getUnreadMsgNum() == 1));
    }
}
