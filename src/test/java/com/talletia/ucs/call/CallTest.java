package com.talletia.ucs.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.evletra.seeyou.HomeNetManager;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.call.AudioDisplayActivity;
import com.talletia.ucs.ui.call.CallingWaitingActivity;
import com.talletia.ucs.ui.call.IncomingCallActivity;
import com.talletia.ucs.ui.call.PublisherCallingWaitingActivity;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;
import com.talletia.ucs.ui.pop.RemoteControlAnswerActivity;
import com.talletia.ucs.ui.pop.RemoteControlRequestActivity;
import com.talletia.ucs.ui.call.VideoDisplayActivity;
import com.talletia.ucs.ui.main.AutoAnswerActivity;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** 1:1 calls with a friend whose side the stand-ins play. */
@RunWith(AppTestRunner.class)
public class CallTest extends WithStandIns {

    private AppHost host;

    @Before
    public void logInWithFriend() {
        Servers.createAccount("20001", "pass01");
        for (String friend : new String[] {"20002", "20003"}) {
            Servers.createAccount(friend, "pass");
            Servers.befriend("20001", friend);
            Servers.playClient(friend, true);
        }
        Servers.addPublisher("9001", "Shop", "00:00-24:00");
        Servers.subscribePublisher("20001", "9001");
        host = AppHost.logInToHomeScreen("20001", "pass01");
        assertTrue(host.waitFor(() -> friendStatus("20002").equals("online")));
    }

    private static String friendStatus(String id) {
        return UCSApplication.getInstance().getSdkConfig().getRegisterHelper().findUser(id).getStatus();
    }

    /** The other side hangs up; the call is over. */
    private void otherSideHangsUp(String id) {
        Servers.playedAnswer(id, "hangup");
        assertTrue(host.waitFor(() -> !SdkConfig.callStarted));
    }

    /** The friend list opens the friend's chat. */
    private void openChat(String id) {
        host.top().startActivity(new Intent(host.top(), DialogueActivity.class).putExtra("DialogueURI", id));
        host.settle();
    }

    @Test
    public void audioCallIsAnsweredAndEndsWhenTheFriendHangsUp() {
        openChat("20002");
        host.top().findViewById(R.id.audio_call_imageView).performClick();
        host.settle();
        assertTrue(host.top() instanceof CallingWaitingActivity);
        assertTrue(host.waitFor(() -> "ringing".equals(Servers.playedState("20002"))));

        Servers.playedAnswer("20002", "answer");
        assertTrue(host.waitFor(() -> host.top() instanceof AudioDisplayActivity));
        // the closed waiting screen's connect turns (the third after about 11 s) leave the call standing
        host.run(java.time.Duration.ofSeconds(15));
        assertTrue(SdkConfig.callStarted);
        assertEquals("talking", Servers.playedState("20002"));
        // the engine reports the call's quality to the home network
        assertTrue(host.waitFor(() -> HomeNetManager.getInstance().receiveQosInfo));
        // the audio screen answers the friend's wish to open the video with its refusal
        Servers.playedChange("20002", 3);
        assertTrue(host.waitFor(() -> "change 3".equals(Servers.playedState("20002"))));

        Servers.playedAnswer("20002", "hangup");
        assertTrue(host.waitFor(() -> host.top() instanceof DialogueActivity));
        assertEquals(false, SdkConfig.callStarted);
    }

    @Test
    public void videoCallOpensTheVideoScreenWhenAnswered() {
        openChat("20002");
        host.top().findViewById(R.id.video_call_imageView).performClick();
        assertTrue(host.waitFor(() -> "ringing".equals(Servers.playedState("20002"))));

        Servers.playedAnswer("20002", "answer");
        assertTrue(host.waitFor(() -> host.top() instanceof VideoDisplayActivity));
        assertTrue(SdkConfig.callStarted);
        host.top().findViewById(R.id.video_display_btn_hangup).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof DialogueActivity));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void videoCallShowsBothPicturesSideBySideWithinTheScreen() {
        openChat("20002");
        host.top().findViewById(R.id.video_call_imageView).performClick();
        assertTrue(host.waitFor(() -> "ringing".equals(Servers.playedState("20002"))));
        Servers.playedAnswer("20002", "answer");
        assertTrue(host.waitFor(() -> host.top() instanceof VideoDisplayActivity));
        // the friend's picture and the own one stand in one row, margins included
        int used = 0;
        for (int id : new int[] {R.id.remotevediochatsurfaceView, R.id.single_local_RelativeLayout}) {
            ViewGroup.MarginLayoutParams row = (ViewGroup.MarginLayoutParams) host.top().findViewById(id)
                    .getLayoutParams();
            assertTrue(row.width > 0);
            used += row.leftMargin + row.width + row.rightMargin;
        }
        assertTrue(used + " > " + UCSApplication.screenWidth, used <= UCSApplication.screenWidth);
        host.top().findViewById(R.id.video_display_btn_hangup).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof DialogueActivity));
    }

    @Test
    public void incomingCallIsAnsweredAndHangingUpClosesTheCallScreen() {
        Servers.playedCall("20002", "20001", 0);
        assertTrue(host.waitFor(() -> host.top() instanceof IncomingCallActivity));
        host.top().findViewById(R.id.incommingcall_fg_accept_layout).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof AudioDisplayActivity));
        assertTrue(host.waitFor(() -> "talking".equals(Servers.playedState("20002"))));

        host.top().findViewById(R.id.audio_display_hangup_btn).performClick();
        assertTrue(host.waitFor(() -> "ended".equals(Servers.playedState("20002"))));
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
    }

    @Test
    public void incomingCallIsRejected() {
        Servers.playedCall("20002", "20001", 1);
        assertTrue(host.waitFor(() -> host.top() instanceof IncomingCallActivity));
        host.top().findViewById(R.id.incommingcall_fg_refuse_layout).performClick();
        assertTrue(host.waitFor(() -> "rejected".equals(Servers.playedState("20002"))));
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
    }

    @Test
    public void callThatStopsRingingIsAMissedCall() {
        Servers.playedCall("20002", "20001", 0);
        assertTrue(host.waitFor(() -> host.top() instanceof IncomingCallActivity));
        Servers.playedAnswer("20002", "hangup");
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
        assertTrue(UCSApplication.getInstance().getSdkConfig().getPresenceHelper().hasUnread("20002"));
    }

    @Test
    public void friendSetForAutoAnswerIsAnsweredWithoutAClick() {
        host.top().startActivity(new Intent(host.top(), AutoAnswerActivity.class));
        host.settle();
        host.top().findViewById(R.id.auto_answer_btn_add).performClick();
        host.settle();
        GridView friends = host.top().findViewById(R.id.auto_answer_friend_list);
        assertTrue(host.waitFor(() -> friends.getCount() == 2) || host.waitFor(() -> friends.getCount() == 2));
        int position = "20002".equals(((UserInfo) friends.getAdapter().getItem(0)).getUserId()) ? 0 : 1;
        friends.performItemClick(null, position, position);
        assertTrue(host.waitFor(() -> host.top() instanceof AutoAnswerActivity));
        assertTrue(host.waitFor(() -> host.visibleTexts().contains("20002")));

        Servers.playedCall("20002", "20001", 0);
        assertTrue(host.waitFor(() -> host.top() instanceof AudioDisplayActivity));
        assertTrue(host.waitFor(() -> "talking".equals(Servers.playedState("20002"))));
        otherSideHangsUp("20002");
    }

    @Test
    public void publicAccountQueueCallReachesAFreeAgent() {
        Servers.playAgent("9001", "20003");
        assertTrue(host.waitFor(() -> friendStatus("9001").equals("online")));
        host.top().startActivity(new Intent(host.top(), PublicDialogueActivity.class).putExtra("DialogueURI", "9001"));
        host.settle();
        host.top().findViewById(R.id.video_call_imageView).performClick();
        host.settle();
        assertTrue(host.top() instanceof PublisherCallingWaitingActivity);
        assertTrue(new java.io.File(host.top().getFilesDir(), "ringback.wav").length() > 0);
        assertTrue(host.waitFor(() -> "ringing".equals(Servers.playedState("20003"))));

        Servers.playedAnswer("20003", "answer");
        assertTrue(host.waitFor(() -> host.top() instanceof VideoDisplayActivity));
        otherSideHangsUp("20003");
    }

    @Test
    public void remoteControlRequestIsAllowedAndItsApplicationAnswered() {
        Servers.playedSend("20002", 39, "20001", "{\"opetype\":\"RemoteApply\",\"nickname\":\"20002\"}");
        assertTrue(host.waitFor(() -> host.top() instanceof RemoteControlRequestActivity));
        host.top().findViewById(R.id.invited_agree).performClick();
        assertTrue(host.waitFor(() -> Servers.received("20002").stream().anyMatch(m -> m.contains("AgreeRemote"))));

        Servers.playedSend("20002", 47, "20001", "apply");
        assertTrue(host.waitFor(() -> host.top() instanceof RemoteControlAnswerActivity));
        host.top().findViewById(R.id.invited_agree).performClick();
        assertTrue(host.waitFor(() -> Servers.received("20002").contains("47 sip:20001@127.0.0.1 agree")));
    }

    @Test
    public void callHungUpBeforeAnswerStopsTheRinging() {
        openChat("20002");
        host.top().findViewById(R.id.audio_call_imageView).performClick();
        assertTrue(host.waitFor(() -> "ringing".equals(Servers.playedState("20002"))));
        host.top().findViewById(R.id.calling_cancel_btn).performClick();
        assertTrue(host.waitFor(() -> "ended".equals(Servers.playedState("20002"))));
        assertTrue(host.waitFor(() -> host.top() instanceof DialogueActivity));
        assertEquals(false, SdkConfig.callStarted);
    }

    @Test
    public void secondCallIsNotPlacedWhileACallIsUp() {
        Servers.playedCall("20002", "20001", 0);
        assertTrue(host.waitFor(() -> host.top() instanceof IncomingCallActivity));
        host.top().findViewById(R.id.incommingcall_fg_accept_layout).performClick();
        assertTrue(host.waitFor(() -> "talking".equals(Servers.playedState("20002"))));
        assertTrue(host.waitFor(() -> "online".equals(friendStatus("20003"))));

        openChat("20003");
        host.top().findViewById(R.id.audio_call_imageView).performClick();
        host.run(java.time.Duration.ofSeconds(1));
        assertTrue(host.top() instanceof DialogueActivity);
        assertEquals(null, Servers.playedState("20003"));
        otherSideHangsUp("20002");
    }
}
