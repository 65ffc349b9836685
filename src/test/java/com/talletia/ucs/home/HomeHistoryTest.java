package com.talletia.ucs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupSummary;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;
import com.talletia.ucs.ui.pop.InviteHomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** A home's history: what was said before the app joined the home shows in its chat, and what is deleted stays away. */
@RunWith(AppTestRunner.class)
public class HomeHistoryTest extends WithStandIns {

    @Test
    public void messagesFromBeforeTheJoinShowAndADeletedOneStaysAway() {
        twoFriends();
        String home = Servers.createHome("20002", "Family");
        Servers.sendMessage("20002", home, "one");
        Servers.sendMessage("20002", home, "two");
        AppHost host = AppHost.logInToHomeScreen("20001", "pass01");
        Servers.inviteToHome("20002", "20001", home);
        assertTrue(host.waitFor(() -> host.top() instanceof InviteHomeActivity));
        host.top().findViewById(R.id.group_invite_ok).performClick();
        assertTrue(host.waitFor(() -> Servers.isHomeMember("20001", home) && host.top() instanceof FriendMainActivity));
        Servers.sendMessage("20002", home, "three");

        GridView grid = host.top().findViewById(R.id.inspect_friends);
        assertTrue(host.waitFor(() -> position(grid, home) >= 0
                && UCSApplication.getInstance().getSdkConfig().getCallHelper().getGroup(home).getMsgNewId() == 3));
        open(host, home);
        host.waitFor(() -> texts().size() == 3);
        assertEquals(List.of("one", "two", "three"), texts());

        List<ChatMessage> shown = UCSApplication.getInstance().getDataManager().getMessageHelper().getMessageList();
        int row = 1 + shown.indexOf(shown.stream().filter(m -> "two".equals(m.getContent())).findFirst().get());
        ListView list = host.top().findViewById(R.id.chat_message_listView);
        list.getAdapter().getView(row, null, list).findViewById(R.id.dialogueReceiveMessageRelativeLayout).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        host.top().finish();
        host.settle();
        open(host, home);
        host.run(Duration.ofSeconds(1));
        assertEquals(List.of("one", "three"), texts());
    }

    @Test
    public void aHomesTalkShowsOnADeviceThatHasNotStoredIt() {
        twoFriends();
        String home = Servers.createHome("20002", "Family", "20001");
        Servers.playClient("20001", true);
        Servers.sendMessage("20002", home, "one");
        Servers.sendMessage("20002", home, "two");
        Servers.playClient("20001", false);
        AppHost host = AppHost.logInToHomeScreen("20001", "pass01");
        GridView grid = host.top().findViewById(R.id.inspect_friends);
        assertTrue(host.waitFor(() -> position(grid, home) >= 0));
        open(host, home);
        assertTrue(host.waitFor(() -> texts().equals(List.of("one", "two"))));
    }

    /** Taps the home's tile on the home screen and waits for its chat. */
    private static void open(AppHost host, String home) {
        GridView grid = host.top().findViewById(R.id.inspect_friends);
        int position = position(grid, home);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertTrue(host.waitFor(() -> host.top() instanceof DialogueActivity));
    }

    private static int position(GridView grid, String id) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (id.equals(((GroupSummary) grid.getAdapter().getView(i, null, grid).getTag()).getGroupId())) {
                return i;
            }
        }
        return -1;
    }

    /** The chat messages that the home's chat shows, oldest first. */
    private static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (ChatMessage message : UCSApplication.getInstance().getDataManager().getMessageHelper().getMessageList()) {
            if (message.getMsgServerId() != 0) {
                texts.add(message.getContent());
            }
        }
        return texts;
    }
}
