package com.talletia.ucs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.GroupSummary;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.ui.info.FamilyCardActivity;
import com.talletia.ucs.ui.info.HomeInfoActivity;
import com.talletia.ucs.ui.info.HomeInfoEditActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;
import com.talletia.ucs.ui.pop.ReqJoinHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Homes: create one with friends, see its members, edit, invite, join, leave, dismiss. */
@RunWith(AppTestRunner.class)
public class HomeTest extends WithStandIns {

    private final AppHost host = new AppHost();

    @Before
    public void accounts() {
        twoFriends();
    }

    private void logIn() {
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
                LoginService.class).putExtra("account", "20001").putExtra("pwd", "pass01"));
        assertTrue(host.waitFor(() -> SdkConfig.loginState == 1
                && UCSApplication.getInstance().getSdkConfig().getRegisterHelper().isFriend("20002")));
    }

    /** Opens the home's information screen, as a long press on the home does. */
    private void openHome(String id) {
        host.start(HomeInfoActivity.class, new Intent().putExtra("home_id", id));
    }

    /** Presses the positive button of the confirmation that shows. */
    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
    }

    @Test
    public void createWithFriends() {
        logIn();
        host.start(FriendMainActivity.class, null);
        GridView tiles = host.top().findViewById(R.id.inspect_friends);
        assertTrue(host.waitFor(() -> tiles.getAdapter().getCount() == 2));
        int add = "-1".equals(((GroupSummary) tiles.getAdapter().getItem(0)).getGroupId()) ? 0 : 1;
        assertEquals("-1", ((GroupSummary) tiles.getAdapter().getItem(add)).getGroupId());
        tiles.performItemClick(tiles.getAdapter().getView(add, null, tiles), add, add);
        host.settle();
        host.top().findViewById(R.id.group_create_layout).performClick();
        host.settle();
        ((EditText) host.top().findViewById(R.id.input_view)).setText("Family");
        host.top().findViewById(R.id.invite_friend_layout).performClick();
        host.settle();
        GridView grid = host.top().findViewById(R.id.home_imuri_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        host.top().findViewById(R.id.home_select_user_ok).performClick();
        host.settle();
        host.top().findViewById(R.id.btn_ok).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));

        String id = UCSApplication.getInstance().getSdkConfig().getCallHelper().getGroupMap().keySet().iterator().next();
        assertTrue(Servers.isHomeMember("20002", id));
        assertTrue(host.waitFor(() -> Homes.members(id).size() == 2));
        openHome(id);
        host.top().findViewById(R.id.group_member_manager).performClick();
        host.settle();
        assertTrue(host.top() instanceof FamilyCardActivity);
        assertTrue(host.visibleTexts().contains("Family(2)"));
    }

    @Test
    public void renamingKeepsTheNotice() {
        String id = Servers.createHome("20001", "Family", "20002");
        logIn();
        assertTrue(host.waitFor(() -> Homes.home(id) != null));
        openHome(id);
        pressEdit();
        assertTrue(host.top() instanceof HomeInfoEditActivity);
        field(R.id.group_notice_et).setText("Dinner at seven");
        pressEdit();
        assertTrue(host.waitFor(() -> "Dinner at seven".equals(Homes.home(id).getSignature())));

        pressEdit();
        assertEquals("Dinner at seven", field(R.id.group_notice_et).getText().toString());
        field(R.id.group_name_et).setText("Our home");
        pressEdit();
        assertTrue(host.waitFor(() -> "Our home".equals(Homes.home(id).getGroupName())));
        host.run(java.time.Duration.ofSeconds(1));
        assertEquals("Dinner at seven", Homes.home(id).getSignature());
    }

    /** The edit button: on the home's screen it opens the edit screen, there it saves. */
    private void pressEdit() {
        host.top().findViewById(R.id.edit_tv).performClick();
        host.settle();
    }

    private EditText field(int id) {
        return host.top().findViewById(id);
    }

    @Test
    public void invitedFriendAccepts() {
        String id = Servers.createHome("20001", "Family");
        Servers.playClient("20002", true);
        logIn();
        assertTrue(host.waitFor(() -> Homes.home(id) != null));
        openHome(id);
        assertTrue(host.waitFor(() -> Homes.members(id).contains("20001")));
        Homes.inviteTheFriend(host);
        host.settle();
        assertTrue(host.top() instanceof FamilyCardActivity);
        assertTrue(host.waitFor(() -> Servers.received("20002").toString().contains("group-invite")));

        Servers.answerHomeInvitation("20002", id, true);
        assertTrue(Servers.isHomeMember("20002", id));
        assertTrue(host.waitFor(() -> Homes.members(id).contains("20002")));
        // a member is not offered again
        host.top().findViewById(R.id.invite_friend_text).performClick();
        host.settle();
        assertEquals(0, ((GridView) host.top().findViewById(R.id.home_imuri_gridview)).getAdapter().getCount());
    }

    @Test
    public void joinRequestIsAgreed() {
        String id = Servers.createHome("20001", "Family");
        logIn();
        assertTrue(host.waitFor(() -> Homes.home(id) != null));
        host.start(HomeInfoActivity.class, new Intent().putExtra("home_id", id));
        Servers.requestJoinHome("20002", id);
        assertTrue(host.waitFor(() -> host.top() instanceof ReqJoinHomeActivity));
        host.top().findViewById(R.id.req_ok).performClick();

        assertTrue(host.waitFor(() -> Servers.isHomeMember("20002", id)));
        assertTrue(host.waitFor(() -> Homes.members(id).contains("20002")));
    }

    @Test
    public void memberLeaves() {
        String id = Servers.createHome("20002", "Family", "20001");
        logIn();
        assertTrue(host.waitFor(() -> Homes.home(id) != null));
        openHome(id);
        host.top().findViewById(R.id.exit_group_tv).performClick();
        confirm();

        assertTrue(host.waitFor(() -> host.top().isFinishing()));
        assertFalse(Servers.isHomeMember("20001", id));
        assertTrue(Servers.isHomeMember("20002", id));
        assertTrue(host.waitFor(() -> Homes.home(id) == null));
    }

    @Test
    public void ownerDismisses() {
        String id = Servers.createHome("20001", "Family", "20002");
        logIn();
        assertTrue(host.waitFor(() -> Homes.home(id) != null));
        openHome(id);
        host.top().findViewById(R.id.exit_group_tv).performClick();
        confirm();

        assertTrue(host.waitFor(() -> host.top().isFinishing()));
        assertFalse(Servers.isHomeMember("20002", id));
        assertTrue(host.waitFor(() -> Homes.home(id) == null));
    }
}
