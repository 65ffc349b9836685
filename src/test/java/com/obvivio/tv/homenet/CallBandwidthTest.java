package com.obvivio.tv.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.stubs.HomeNetServer;
import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.talletia.ucs.ui.call.VideoDisplayActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import router.RouterWebAdmin;

/** During a video call the other devices of the home network are limited on the ZTE router; after it, no longer. */
@RunWith(AppTestRunner.class)
public class CallBandwidthTest {

    private static final String PHONE = "2C:15:E1:00:00:07";

    @Test
    public void otherDevicesAreLimitedDuringAVideoCall() throws Exception {
        Servers.start();
        RouterWebAdmin router = HomeNetwork.start(-50, true);
        router.put("OBJ_ACCESSDEV_ID", "IGD.AD1", "HostName", "tv", "IPAddress", "127.0.0.1", "MACAddress",
                "02:00:00:AA:BB:CC", "Interface", "WLAN1");
        router.put("OBJ_ACCESSDEV_ID", "IGD.AD2", "HostName", "phone", "IPAddress", "127.0.0.9", "MACAddress", PHONE,
                "Interface", "WLAN1");
        router.put("OBJ_QOS_BANDWITHCTL_ID", "IGD", "Enable", "0", "DownBandwithTotal", "0", "Mode", "1",
                "UpBandwithTotal", "0");
        HomeNetServer.keepRouterLogin(HomeNetwork.ROUTER_BSSID, "admin", "admin", "");

        AppHost host = HomeNetwork.answeredVideoCall();

        assertTrue(HomeNetwork.waitFor(host, () -> rule(router, PHONE) != null, 30));
        assertEquals(1, router.objects.get("OBJ_QOS_BCRULE_ID").size()); // the TV itself is not limited
        assertEquals("1", router.objects.get("OBJ_QOS_BANDWITHCTL_ID").get("IGD").get("Enable"));

        Servers.playedAnswer("20002", "hangup");
        assertTrue(HomeNetwork.waitFor(host, () -> !(host.top() instanceof VideoDisplayActivity)
                && rule(router, PHONE) == null, 30));
    }

    private static Map<String, String> rule(RouterWebAdmin router, String mac) {
        synchronized (router) {
            for (Map<String, String> rule : router.objects.getOrDefault("OBJ_QOS_BCRULE_ID", Map.of()).values()) {
                if (mac.equalsIgnoreCase(rule.get("MACDev"))) {
                    return rule;
                }
            }
            return null;
        }
    }
}
