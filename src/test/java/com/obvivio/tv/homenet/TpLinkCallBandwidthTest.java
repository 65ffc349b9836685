package com.obvivio.tv.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.stubs.HomeNetServer;
import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.talletia.ucs.ui.call.VideoDisplayActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import router.TemplateRouterAdmin;

/**
 * During a video call the other devices of the home network are limited on a TP-Link router, through the router
 * login that the web server keeps for it; after the call, no longer.
 */
@RunWith(AppTestRunner.class)
public class TpLinkCallBandwidthTest {

    @Test
    public void otherDevicesAreLimitedOnATpLinkDuringAVideoCall() throws Exception {
        TemplateRouterAdmin router = tpLinkSetUpFromTheTv();
        AppHost host = HomeNetwork.answeredVideoCall();

        // QoS is turned on and every address but the TV's (.1) and the router's (.3) limited
        assertTrue(HomeNetwork.waitFor(host, () -> router.qosRules.stream()
                .anyMatch(rule -> "4".equals(rule.get("StartIP")) && "254".equals(rule.get("EndIP"))), 30));
        assertEquals("100000", router.qosTotal);

        Servers.playedAnswer("20002", "hangup");
        // the call's end has run once it gives the control back; the router held no limit before the call
        assertTrue(HomeNetwork.waitFor(host, () -> !(host.top() instanceof VideoDisplayActivity)
                && !HomeNetServer.received("/SmartTV/homenetRouter_clr.action").isEmpty(), 30));
        assertEquals("[]", router.qosRules.toString());
    }

    /** A TP-Link router, holding no limit, set up from the TV before the TV last started; the web server keeps its login. */
    static TemplateRouterAdmin tpLinkSetUpFromTheTv() throws Exception {
        TemplateRouterAdmin router = HomeNetwork.startTpLink();
        HomeNetServer.setSitesDown(false);
        HomeNetServer.keepRouterLogin(HomeNetwork.TEMPLATE_ROUTER_BSSID, "admin", HomeNetwork.TP_LINK_PASSWORD, "0");

        // the templates fetched then are in the TV's files
        for (String name : new String[] {"TL-ZTE-Common-Initialization-v1.jar",
                "WR841N-3.16.9Build150310Rel.51061n-0000101-v1.jar"}) {
            Files.copy(Paths.get("stubs/router/templates", name),
                    new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath());
        }
        return router;
    }
}
