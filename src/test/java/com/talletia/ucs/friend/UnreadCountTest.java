package com.talletia.ucs.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.ui.chat.DialogueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rule of the count on a friend's tile: the messages that waited for the logon and those that come in on the
 * home screen are counted; reading the chat clears the count.
 */
@RunWith(AppTestRunner.class)
public class UnreadCountTest extends WithStandIns {

    @Test
    public void waitingAndNewMessagesAreCountedUntilTheChatIsRead() {
        Friends.account("20001", "Me");
        Friends.account("20002", "Zoe");
        Servers.befriend("20001", "20002");
        Servers.playClient("20002", true);
        Servers.sendMessage("20002", "20001", "one");
        Servers.sendMessage("20002", "20001", "two");
        AppHost host = Friends.logIn("20001");
        assertTrue(host.waitFor(() -> host.visibleTexts().contains("2 ")));

        Servers.sendMessage("20002", "20001", "three");
        assertTrue(host.waitFor(() -> host.visibleTexts().contains("3 ")));

        GridView tiles = host.top().findViewById(R.id.inspect_friends);
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);
        host.settle();
        assertEquals(DialogueActivity.class, host.top().getClass());
        assertTrue(host.waitFor(() -> host.visibleTexts().contains("three")));
        host.top().finish();
        host.settle();
        assertTrue(host.waitFor(() -> host.visibleTexts().contains("Zoe") && !host.visibleTexts().contains("3 ")));
        assertEquals(View.GONE, tiles.getChildAt(1).findViewById(R.id.friend_unread_message_num).getVisibility());
    }
}
