package com.talletia.ucs.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.ui.call.ConfCallingActivity;
import com.talletia.ucs.ui.call.ConfVideoActivity;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;
import com.talletia.ucs.media2.SystemUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Conferences with friends whose side the stand-ins play. */
@RunWith(AppTestRunner.class)
public class ConferenceTest extends WithStandIns {

    private AppHost host;

    @Before
    public void logInWithFriends() {
        Camera.CameraInfo camera = new Camera.CameraInfo();
        camera.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, camera);
        Servers.createAccount("20001", "pass01");
        for (String friend : new String[] {"20002", "20003"}) {
            Servers.createAccount(friend, "pass");
            Servers.befriend("20001", friend);
            Servers.playClient(friend, true);
        }
        host = AppHost.logInToHomeScreen("20001", "pass01");
        assertTrue(host.waitFor(() -> "online".equals(status("20002")) && "online".equals(status("20003"))));
    }

    private static String status(String id) {
        return UCSApplication.getInstance().getSdkConfig().getRegisterHelper().findUser(id).getStatus();
    }

    /** Home screen on Wi-Fi (a video conference needs more than 2G): multi-party call, pick the friends, call. */
    private void startConference(String... friends) {
        ConnectivityManager connectivity = (ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host.top().findViewById(R.id.muti_call_layout).performClick();
        host.settle();
        GridView grid = host.top().findViewById(R.id.inspect_friends);
        // the list sorts by pinyin, whose first use under the test host is slow
        assertTrue(host.waitFor(() -> grid.getCount() == friends.length) || host.waitFor(() -> grid.getCount() == friends.length));
        for (int i = 0; i < grid.getCount(); i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        host.top().findViewById(R.id.friend_main_conf_call).performClick();
    }

    @Test
    public void startedConferenceInvitesThePickedFriends() {
        startConference("20002", "20003");
        assertTrue(host.waitFor(() -> host.top() instanceof ConfVideoActivity));
        assertTrue(host.waitFor(() -> "invited".equals(Servers.playedState("20002"))
                && "invited".equals(Servers.playedState("20003"))));
        Servers.playedAnswer("20002", "answer");
        Servers.playedAnswer("20003", "answer");
        assertTrue(host.waitFor(() -> host.visibleTexts().contains("20002") && host.visibleTexts().contains("20003")));

        // a member who leaves is gone from the screen; the others stay
        Servers.playedAnswer("20003", "hangup");
        assertTrue(host.waitFor(() -> !host.visibleTexts().contains("20003")));
        assertTrue(host.visibleTexts().contains("20002"));

        host.top().findViewById(R.id.conf_video_btn_handup).performClick();
        assertTrue(host.waitFor(() -> "ended".equals(Servers.playedState("20002"))));
    }

    @Test
    public void invitationIsAcceptedAndTheConferenceEndsWithItsMaster() {
        Servers.playedConference("20002", 1, "20001");
        assertTrue(host.waitFor(() -> host.top() instanceof ConfCallingActivity));
        host.top().findViewById(R.id.calling_accept_btn).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof ConfVideoActivity));
        assertTrue(host.waitFor(() -> "talking".equals(Servers.playedState("20001"))));

        Servers.playedAnswer("20002", "hangup");
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
        assertEquals(false, SdkConfig.inConference);
    }

    @Test
    public void memberWhoDroppedOutJoinsAgainAfterLoggingInAgain() throws InterruptedException {
        Servers.playedConference("20002", 1, "20001");
        assertTrue(host.waitFor(() -> host.top() instanceof ConfCallingActivity));
        host.top().findViewById(R.id.calling_accept_btn).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof ConfVideoActivity));
        // the switch has told the app that it is connected: the app keeps the conference to rejoin
        assertTrue(host.waitFor(() -> !SystemUtil.getUserPreferences().getString("conf_video_uri", "").isEmpty()));

        // another client takes the account over: this one is out of the conference until it is back
        Servers.logOnElsewhere("20001");
        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity));
        Thread.sleep(3500);
        host.logIn("20001", "pass01");
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));

        // the conference asks to join again
        String rejoin = host.top().getString(R.string.conf_readdin_msg);
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && rejoin.equals(((TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_message)).getText().toString())));
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof ConfVideoActivity));
        assertTrue(SdkConfig.inConference);
    }
}
