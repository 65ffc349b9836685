package com.talletia.ucs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A home's history: what was said before the app joined the home shows in its chat. */
@RunWith(AppTestRunner.class)
public class HomeHistoryTest extends WithStandIns {

    @Test
    public void messagesFromBeforeTheJoinShow() {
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
        int position = position(grid, home);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        host.waitFor(() -> host.top() instanceof DialogueActivity && texts().size() == 3);
        assertEquals(List.of("one", "two", "three"), texts());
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
