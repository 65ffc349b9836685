package com.talletia.ucs.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.ui.main.FriendMainActivity;
import com.talletia.ucs.ui.pop.InvitedAddFriendActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The job "answer a friend request" on the screen that the request opens; a repeated request opens no second one. */
@RunWith(AppTestRunner.class)
public class FriendRequestTest extends WithStandIns {

    @Test
    public void requestOpensItsScreenOnceAndAcceptingMakesAFriend() {
        Friends.account("20001", "Me");
        Friends.account("20002", "Zoe");
        Servers.playClient("20002", true);
        AppHost host = Friends.logIn("20001");
        Servers.requestFriend("20002", "20001", "Hi, Zoe here");
        assertTrue(host.waitFor(() -> host.top() instanceof InvitedAddFriendActivity));
        Activity request = host.top();
        assertEquals("Zoe", Friends.text(request, R.id.user_name));
        assertEquals(" - Hi, Zoe here", Friends.text(request, R.id.invited_check_content));

        Servers.requestFriend("20002", "20001", "Zoe again");
        host.run(Duration.ofSeconds(2));
        assertEquals(request, host.top());

        request.findViewById(R.id.invited_agree).performClick();
        host.settle();
        assertEquals(FriendMainActivity.class, host.top().getClass());
        assertTrue(host.waitFor(() -> host.visibleTexts().contains("Zoe")));
        assertEquals("[20002]", Servers.friends("20001").toString());
        assertTrue(Servers.received("20002").toString().contains("\"status\":\"agree\""));
    }
}
