package com.talletia.ucs.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.ui.main.SearchAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The job "find a home by its name and ask to join it" from the add tile. */
@RunWith(AppTestRunner.class)
public class JoinHomeTest extends WithStandIns {

    @Test
    public void foundHomeIsAskedToJoin() {
        Friends.account("20001", "Me");
        Friends.account("20002", "Zoe");
        Servers.playClient("20002", true);
        String home = Servers.createHome("20002", "Lakeside");
        AppHost host = Friends.logIn("20001");
        GridView tiles = host.top().findViewById(R.id.inspect_friends);
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        host.settle();
        host.top().findViewById(R.id.group_add_layout).performClick();
        host.settle();
        Activity search = host.top();
        assertEquals(SearchAddActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.input_view)).setText("Lakeside");
        search.findViewById(R.id.btn_search).performClick();
        GridView results = search.findViewById(R.id.gridView);
        assertTrue(host.waitFor(() -> results.getChildCount() == 1));
        assertTrue(host.visibleTexts().contains("Lakeside"));
        assertTrue(host.visibleTexts().contains("Zoe"));

        results.performItemClick(results.getChildAt(0), 0, 0);
        assertTrue(host.waitFor(() -> search.getString(R.string.join_home_apply_success).equals(AppHost.lastToast())));
        String request = Servers.received("20002").get(0);
        assertTrue(request, request.contains("\"group-join\"") && request.contains("\"group-proposer-name\":\"Me\""));
        assertFalse(Servers.isHomeMember("20001", home));
    }
}
