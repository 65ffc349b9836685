package com.obvivio.tv.homenet;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.evletra.initialsetting.InitialTPSettingPPPOEActivity;
import com.evletra.initialsetting.StartInitialSettingActivity;
import com.obvivio.stubs.HomeNetServer;
import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.res.ViewIds;
import com.talletia.ucs.ui.call.VideoDisplayActivity;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import router.TemplateRouterAdmin;

/** During a video call the other devices of the home network are limited on a TP-Link router; after it, no longer. */
@RunWith(AppTestRunner.class)
public class TpLinkCallBandwidthTest {

    @Test
    public void otherDevicesAreLimitedOnATpLinkDuringAVideoCall() throws Exception {
        Servers.start();
        Servers.createAccount("20001", "pass01");
        Servers.createAccount("20002", "pass02");
        Servers.befriend("20001", "20002");
        Servers.playClient("20002", true);
        TemplateRouterAdmin router = HomeNetwork.startTemplateRouter("TPLINK", "TP-LINK_0001");
        HomeNetServer.setSitesDown(false);
        router.adminPassword = "letmein1";
        HomeNetServer.keepRouterLogin(HomeNetwork.TEMPLATE_ROUTER_BSSID, "admin", "letmein1", "0");

        // the router was set up from the TV: its login read the router's type and firmware
        AppHost host = new AppHost().start(StartInitialSettingActivity.class, new Intent());
        ((EditText) host.top().findViewById(ViewIds.loginPasswordEdit)).setText("letmein1");
        host.top().findViewById(ViewIds.loginButton).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof InitialTPSettingPPPOEActivity));

        host.start(LoginActivity.class, null);
        host.logIn("20001", "pass01");
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
        host.top().startActivity(new Intent(host.top(), DialogueActivity.class).putExtra("DialogueURI", "20002"));
        host.settle();
        host.top().findViewById(R.id.video_call_imageView).performClick();
        assertTrue(host.waitFor(() -> "ringing".equals(Servers.playedState("20002"))));
        Servers.playedAnswer("20002", "answer");
        assertTrue(host.waitFor(() -> host.top() instanceof VideoDisplayActivity));

        // every address above the TV's (.1) is limited
        assertTrue(HomeNetwork.waitFor(host, () -> router.qosRules.stream()
                .anyMatch(rule -> "2".equals(rule.get("StartIP")) && "254".equals(rule.get("EndIP"))), 30));

        Servers.playedAnswer("20002", "hangup");
        assertTrue(HomeNetwork.waitFor(host, () -> !(host.top() instanceof VideoDisplayActivity)
                && router.qosRules.isEmpty(), 30));
    }
}
