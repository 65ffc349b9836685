package com.talletia.ucs.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.sdk.entity.GroupSummary;
import com.talletia.ucs.ui.info.ImUserInfoActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The jobs "see a friend's profile" (long press on the tile), "give the friend a remark" and "delete the friend". */
@RunWith(AppTestRunner.class)
public class FriendProfileTest extends WithStandIns {

    private static int tileOf(GridView tiles, String userId) {
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (((GroupSummary) tiles.getAdapter().getItem(i)).getGroupId().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void profileTakesARemarkThatTheListSortsByAndDeletes() {
        Friends.account("20001", "Me");
        Friends.account("20002", "Zoe");
        Friends.account("20003", "Bob");
        Servers.store().find("20002").signature = "Out fishing";
        Servers.befriend("20001", "20002");
        Servers.befriend("20001", "20003");
        AppHost host = Friends.logIn("20001");
        GridView tiles = host.top().findViewById(R.id.inspect_friends);
        int zoe = tileOf(tiles, "20002");
        tiles.getOnItemLongClickListener().onItemLongClick(tiles, tiles.getChildAt(zoe), zoe, zoe);
        host.settle();
        Activity profile = host.top();
        assertEquals(ImUserInfoActivity.class, profile.getClass());
        assertEquals(Arrays.asList("Zoe", "20002", "Out fishing"), Arrays.asList(
                Friends.text(profile, R.id.display_name), Friends.text(profile, R.id.seeyou_id),
                Friends.text(profile, R.id.status_sigin)));

        profile.findViewById(R.id.remark_tv).performClick();
        host.settle();
        ViewGroup form = (ViewGroup) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("安娜");
        form.getChildAt(1).performClick();
        host.settle();
        assertEquals("安娜", Friends.text(profile, R.id.display_name));
        profile.findViewById(R.id.back_tv).performClick();
        host.settle();
        host.top().findViewById(R.id.friend_contacts).performClick();
        host.settle();
        List<String> shown = new ArrayList<>(host.visibleTexts());
        shown.retainAll(Arrays.asList("A", "B", "Z", "安娜", "Bob", "Zoe"));
        assertEquals(Arrays.asList("A", "安娜", "B", "Bob", "A", "B"), shown);

        int bob = tileOf(tiles, "20003");
        tiles.getOnItemLongClickListener().onItemLongClick(tiles, tiles.getChildAt(bob), bob, bob);
        host.settle();
        host.top().findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
        assertEquals(profile.getString(R.string.delete_friend_success), AppHost.lastToast());
        assertTrue(host.waitFor(() -> !host.visibleTexts().contains("Bob")));
        assertEquals("[20002]", Servers.friends("20001").toString());
        assertEquals("[]", Servers.friends("20003").toString());
    }
}
