package com.talletia.ucs.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.ui.pop.InvitedAddFriendActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The job "see the friends on the home screen": by nickname, in sections by the first letter of the name's pinyin
 * (other first characters under "#"), in the letter bar's order.
 */
@RunWith(AppTestRunner.class)
public class FriendListTest extends WithStandIns {

    @Test
    public void friendsShowByNicknameInLetterSections() {
        Friends.account("20001", "Me");
        String[][] friends = {{"20002", "Zoe"}, {"20003", "adam"}, {"20004", "Bob"}, {"20005", "20005"},
                {"20006", "张三"}};
        for (String[] friend : friends) {
            Friends.account(friend[0], friend[1]);
            Servers.befriend("20001", friend[0]);
        }
        AppHost host = Friends.logIn("20001");
        List<String> names = Arrays.asList("A", "B", "Z", "#", "adam", "Bob", "Zoe", "20005", "张三");
        List<String> recent = new ArrayList<>(host.visibleTexts());
        recent.retainAll(names);
        // the recent tiles: none has a chat yet, so by name
        assertEquals(Arrays.asList("adam", "Bob", "张三", "Zoe", "20005"), recent);

        host.top().findViewById(R.id.friend_contacts).performClick();
        host.settle();

        List<String> shown = new ArrayList<>(host.visibleTexts());
        shown.retainAll(names);
        // the sections with their friends, then the letter bar
        assertEquals(Arrays.asList("A", "adam", "B", "Bob", "Z", "张三", "Zoe", "#", "20005", "A", "B", "Z", "#"), shown);
    }

    /** A section that a new friend adds answers focus as itself: its own letter lights, not the first one's. */
    @Test
    public void sectionOfANewFriendLightsItsOwnLetter() {
        Friends.account("20001", "Me");
        Friends.account("20002", "Bob");
        Friends.account("20003", "adam");
        Servers.befriend("20001", "20003");
        Servers.playClient("20002", true);
        AppHost host = Friends.logIn("20001");
        host.top().findViewById(R.id.friend_contacts).performClick();
        Servers.requestFriend("20002", "20001", "Hi");
        assertTrue(host.waitFor(() -> host.top() instanceof InvitedAddFriendActivity));
        host.top().findViewById(R.id.invited_agree).performClick();
        host.settle();
        Activity home = host.top();
        LinearLayout sections = home.findViewById(R.id.friend_group_list_layout);
        assertTrue(host.waitFor(() -> sections.getChildCount() == 2));

        View grid = sections.getChildAt(1).findViewById(R.id.friend_group_grid_view);
        grid.getOnFocusChangeListener().onFocusChange(grid, true);
        View letterB = ((ListView) home.findViewById(R.id.letter_bar)).getChildAt(1).findViewById(R.id.tv_letter);
        assertEquals(R.drawable.bg_letter_normal, shadowOf(letterB.getBackground()).getCreatedFromResId());
    }
}
