package com.talletia.ucs.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.ui.call.AudioDisplayActivity;
import com.talletia.ucs.ui.call.CallingWaitingActivity;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** 1:1 calls with a friend whose side the stand-ins play. */
@RunWith(AppTestRunner.class)
public class CallTest {

    private AppHost host;

    @Before
    public void logInWithFriend() {
        Servers.start();
        Servers.reset();
        Servers.createAccount("20001", "pass01");
        Servers.createAccount("20002", "pass02");
        Servers.befriend("20001", "20002");
        Servers.playClient("20002", true);
        host = new AppHost().start(LoginActivity.class, null);
        ((EditText) host.top().findViewById(R.id.tv_login_username)).setText("20001");
        ((EditText) host.top().findViewById(R.id.tv_login_psswrod)).setText("pass01");
        host.top().findViewById(R.id.tv_im_login_btn).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
        assertTrue(host.waitFor(() -> friendStatus("20002").equals("online")));
    }

    @AfterClass
    public static void stopServers() {
        Servers.stop();
    }

    private static String friendStatus(String id) {
        return UCSApplication.getInstance().getSdkConfig().getRegisterHelper().findUser(id).getStatus();
    }

    /** The friend list opens the friend's chat. */
    private void openChat(String id) {
        host.top().startActivity(new Intent(host.top(), DialogueActivity.class).putExtra("DialogueURI", id));
        host.settle();
    }

    @Test
    public void audioCallIsAnsweredAndEndsWhenTheFriendHangsUp() {
        openChat("20002");
        host.top().findViewById(R.id.audio_call_imageView).performClick();
        host.settle();
        assertTrue(host.top() instanceof CallingWaitingActivity);
        assertTrue(host.waitFor(() -> "ringing".equals(Servers.playedState("20002"))));

        Servers.playedAnswer("20002", "answer");
        assertTrue(host.waitFor(() -> host.top() instanceof AudioDisplayActivity));
        assertTrue(SdkConfig.callStarted);

        Servers.playedAnswer("20002", "hangup");
        assertTrue(host.waitFor(() -> host.top() instanceof DialogueActivity));
        assertEquals(false, SdkConfig.callStarted);
    }
}
