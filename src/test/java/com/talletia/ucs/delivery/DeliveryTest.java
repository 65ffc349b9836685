package com.talletia.ucs.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;
import com.talletia.ucs.ui.pop.InviteHomeActivity;
import com.talletia.ucs.ui.pop.InvitedAddFriendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** What another account (played by the stand-ins) does reaches the logged-on app through the engine. */
@RunWith(AppTestRunner.class)
public class DeliveryTest extends WithStandIns {

    @Before
    public void accounts() {
        Servers.createAccount("20001", "pass01");
        Servers.createAccount("20002", "pass02");
    }

    /** Logs 20001 in from the login screen, as a user does, until the screen shows. */
    private static AppHost logIn(Class<?> screen) {
        AppHost host = new AppHost().start(LoginActivity.class, null);
        host.logIn("20001", "pass01");
        assertTrue(host.waitFor(() -> screen.isInstance(host.top())));
        return host;
    }

    private static UserInfo friend(String id) {
        return SdkConfig.currentUserId == null ? null
                : UCSApplication.getInstance().getSdkConfig().getRegisterHelper().getUser(id);
    }

    @Test
    public void messageFromAFriendShowsInTheChat() {
        Servers.befriend("20001", "20002");
        AppHost host = logIn(FriendMainActivity.class);
        assertTrue(host.waitFor(() -> friend("20002") != null));

        assertEquals(202, Servers.sendMessage("20002", "20001", "hello from 20002"));
        assertTrue(host.waitFor(() -> friend("20002").getUnreadMsgNum() == 1));
        host.top().startActivity(new Intent(host.top(), DialogueActivity.class).putExtra("DialogueURI", "20002"));
        host.settle();
        assertTrue(host.waitFor(() -> host.visibleTexts().contains("hello from 20002")));
    }

    @Test
    public void friendRequestWaitingAtLogonIsAgreed() {
        Servers.requestFriend("20002", "20001", "it is me");
        AppHost host = logIn(InvitedAddFriendActivity.class);

        host.top().findViewById(R.id.invited_agree).performClick();
        assertTrue(host.waitFor(() -> friend("20002") != null));
        assertTrue(Servers.friends("20002").contains("20001"));
    }

    @Test
    public void homeInvitationIsAccepted() {
        Servers.befriend("20001", "20002");
        AppHost host = logIn(FriendMainActivity.class);
        String home = Servers.createHome("20002", "Family");
        Servers.inviteToHome("20002", "20001", home);
        assertTrue(host.waitFor(() -> host.top() instanceof InviteHomeActivity));

        host.top().findViewById(R.id.group_invite_ok).performClick();
        assertTrue(host.waitFor(() -> UCSApplication.getInstance().getSdkConfig().getCallHelper().hasGroup(home)));
        assertTrue(Servers.isHomeMember("20001", home));
    }

    @Test
    public void friendGoingOfflineIsSeen() {
        Servers.befriend("20001", "20002");
        Servers.playClient("20002", true);
        AppHost host = logIn(FriendMainActivity.class);
        assertTrue(host.waitFor(() -> friend("20002") != null && "online".equals(friend("20002").getStatus())));

        Servers.playClient("20002", false);
        assertTrue(host.waitFor(() -> "offline".equals(friend("20002").getStatus())));
    }

    @Test
    public void messageSentWhileLoggedOffIsReadAtLogon() {
        Servers.befriend("20001", "20002");
        assertEquals(202, Servers.sendMessage("20002", "20001", "while you were out"));
        AppHost host = logIn(FriendMainActivity.class);
        assertTrue(host.waitFor(() -> friend("20002") != null && friend("20002").getUnreadMsgNum() == 1));
    }

    @Test
    public void friendWhoEndsTheFriendshipLeavesTheList() {
        Servers.befriend("20001", "20002");
        AppHost host = logIn(FriendMainActivity.class);
        assertTrue(host.waitFor(() -> friend("20002") != null));

        Servers.deleteFriend("20002", "20001");
        assertTrue(host.waitFor(() -> friend("20002") == null));
        assertEquals(host.top().getString(R.string.deleted_by_friend, "20002"), AppHost.lastToast());
    }
}
