package com.talletia.ucs.home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.ui.info.HomeInfoActivity;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;
import com.talletia.ucs.ui.main.SearchAddActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** What another account does to a home reaches the app: an edit, a leave, a removal, a dismissal, a refusal. */
@RunWith(AppTestRunner.class)
public class HomeNoticeTest extends WithStandIns {

    private AppHost host;

    @Before
    public void accounts() {
        twoFriends();
    }

    /** Logs in as 20001 on the login screen and waits until the app knows the home. */
    private void logIn(String home) {
        host = new AppHost().start(LoginActivity.class, null);
        host.logIn("20001", "pass01");
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity && Homes.home(home) != null));
    }

    private void openHome(String id) {
        host.start(HomeInfoActivity.class, new Intent().putExtra("home_id", id));
    }

    @Test
    public void renamedHomeShowsItsNewName() {
        String id = Servers.createHome("20002", "Family", "20001");
        logIn(id);
        openHome(id);
        assertTrue(host.waitFor(() -> host.visibleTexts().contains("Family")));
        Servers.renameHome("20002", id, "Our home");
        assertTrue(host.waitFor(() -> host.visibleTexts().contains("Our home")));
    }

    @Test
    public void memberWhoLeftIsDropped() {
        String id = Servers.createHome("20001", "Family", "20002");
        logIn(id);
        openHome(id);
        assertTrue(host.waitFor(() -> Homes.members(id).contains("20002")));
        Servers.removeFromHome("20002", id, "20002");
        assertTrue(host.waitFor(() -> !Homes.members(id).contains("20002")));
    }

    @Test
    public void memberPutOutLosesTheHome() {
        String id = Servers.createHome("20002", "Family", "20001");
        logIn(id);
        Servers.removeFromHome("20002", id, "20001");
        assertTrue(host.waitFor(() -> Homes.home(id) == null
                && host.top().getString(R.string.quitgroup_msg_tip, "Family").equals(AppHost.lastToast())));
    }

    @Test
    public void dismissedHomeIsDropped() {
        String id = Servers.createHome("20002", "Family", "20001");
        logIn(id);
        Servers.dismissHome("20002", id);
        assertTrue(host.waitFor(() -> Homes.home(id) == null));
    }

    @Test
    public void refusedJoinRequestIsToldToTheProposer() {
        String id = Servers.createHome("20002", "Lakeside");
        host = AppHost.logInToHomeScreen("20001", "pass01");
        host.start(SearchAddActivity.class, new Intent().putExtra("searchType", 2));
        ((EditText) host.top().findViewById(R.id.input_view)).setText("Lakeside");
        host.top().findViewById(R.id.btn_search).performClick();
        GridView results = host.top().findViewById(R.id.gridView);
        assertTrue(host.waitFor(() -> results.getChildCount() == 1));
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertTrue(host.waitFor(() -> host.top().getString(R.string.join_home_apply_success)
                .equals(AppHost.lastToast())));

        Servers.answerJoinRequest("20002", "20001", id, false);
        assertTrue(host.waitFor(() -> host.top().getString(R.string.req_join_reject, "Lakeside")
                .equals(AppHost.lastToast())));
    }

    @Test
    public void refusedInvitationIsToldToTheInviter() {
        String id = Servers.createHome("20001", "Family");
        Servers.playClient("20002", true);
        logIn(id);
        openHome(id);
        Homes.inviteTheFriend(host);
        assertTrue(host.waitFor(() -> Servers.received("20002").toString().contains("group-invite")));

        Servers.answerHomeInvitation("20002", id, false);
        assertTrue(host.waitFor(() -> host.top().getString(R.string.home_invite_reject, Servers.nickname("20002"),
                "Family").equals(AppHost.lastToast())));
    }
}
