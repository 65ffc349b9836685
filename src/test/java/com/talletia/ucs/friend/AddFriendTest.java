package com.talletia.ucs.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.ui.info.ImUserInfoActivity;
import com.talletia.ucs.ui.main.SearchAddActivity;
import com.talletia.ucs.ui.pop.ReqAddFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs "find an account and ask to be its friend" from the add tile and "see the own pending request" on its
 * tile, until the answer makes the account a friend; a friend found again can be asked once more.
 */
@RunWith(AppTestRunner.class)
public class AddFriendTest extends WithStandIns {

    @Test
    public void searchedAccountWaitsForTheAnswerThenIsAFriend() {
        Friends.account("20001", "Me");
        Friends.account("20002", "Zoe");
        Servers.playClient("20002", true);
        AppHost host = Friends.logIn("20001");
        Activity home = host.top();
        GridView tiles = home.findViewById(R.id.inspect_friends);
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        host.settle();
        host.top().findViewById(R.id.search_friend_layout).performClick();
        host.settle();
        Activity search = host.top();
        assertEquals(SearchAddActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.input_view)).setText("Zoe");
        search.findViewById(R.id.btn_search).performClick();
        GridView results = search.findViewById(R.id.gridView);
        assertTrue(host.waitFor(() -> results.getChildCount() == 1 && host.visibleTexts().contains("20002")));
        assertTrue(host.visibleTexts().contains("Zoe"));

        results.performItemClick(results.getChildAt(0), 0, 0);
        String waiting = search.getString(R.string.waiting_for_verification);
        assertTrue(host.waitFor(() -> host.visibleTexts().contains(waiting)));
        String request = Servers.received("20002").get(0);
        assertTrue(request.contains("\"nickname\":\"Me\""));

        search.finish();
        host.settle();
        assertTrue(host.waitFor(() -> tiles.getChildCount() == 2));
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);
        host.settle();
        assertEquals(ReqAddFriendActivity.class, host.top().getClass());
        String text = Friends.text(host.top(), R.id.invited_check_content);
        assertTrue(text, text.startsWith("我 : ") && request.contains(text.substring(4)));
        host.top().findViewById(R.id.btn_invited_null).performClick();
        host.settle();

        Servers.answerFriend("20002", "20001", true);
        assertTrue(host.waitFor(() -> home.getString(R.string.add_friend_feedback_agree, "Zoe")
                .equals(AppHost.lastToast())));
        assertEquals("[20002]", Servers.friends("20001").toString());
        assertTrue(host.waitFor(() -> tiles.getChildCount() == 2));
        tiles.getOnItemLongClickListener().onItemLongClick(tiles, tiles.getChildAt(1), 1, 1);
        host.settle();
        assertEquals(ImUserInfoActivity.class, host.top().getClass());
        host.top().finish();
        host.settle();

        // Found again, the friend is asked whether to send the request again, and it is sent.
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        host.settle();
        host.top().findViewById(R.id.search_friend_layout).performClick();
        host.settle();
        Activity again = host.top();
        ((EditText) again.findViewById(R.id.input_view)).setText("Zoe");
        again.findViewById(R.id.btn_search).performClick();
        GridView found = again.findViewById(R.id.gridView);
        assertTrue(host.waitFor(() -> found.getChildCount() == 1));
        found.performItemClick(found.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        String sent = again.getString(R.string.add_friend_callback) + again.getString(R.string.success);
        assertTrue(host.waitFor(() -> sent.equals(AppHost.lastToast())));
    }
}
