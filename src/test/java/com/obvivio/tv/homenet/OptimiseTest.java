package com.obvivio.tv.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.evletra.diagnosenetwork.DiagnoseNetworkActivity;
import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import router.RouterWebAdmin;

/** Optimise after the quality test (a class of its own: the router login stays in the app's memory). */
@RunWith(AppTestRunner.class)
public class OptimiseTest {

    /** A neighbour on the router's channel: optimise moves the router to another channel and rejoins "home". */
    @Test
    public void optimiseMovesTheChannelAndReconnects() throws Exception {
        Servers.start();
        RouterWebAdmin router = HomeNetwork.start(-50, true, -50, 2437);
        AppHost host = new AppHost().start(DiagnoseNetworkActivity.class, HomeNetwork.diagnosis());
        assertTrue(HomeNetwork.waitFor(host, () -> host.visibleTexts().contains("检测完毕"), 60));
        assertTrue(host.visibleTexts().contains("wifi信号干扰中等，可以优化信号"));
        host.top().findViewById(com.resources.ViewIds.primary_button).performClick();
        HomeNetwork.logIn(host, "admin", "admin");
        assertTrue(HomeNetwork.waitFor(host, () -> "优化完成".equals(ShadowToast.getTextOfLatestToast()), 30));
        Map<String, String> wlan = router.objects.get("OBJ_WLANCONFIG_ID").get("IGD.LD1.WLAN1");
        assertNotEquals("6", wlan.get("Channel"));
        assertEquals("0", wlan.get("AutoChannelEnabled"));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"home\"", joined.SSID);
        assertEquals("\"12345678\"", joined.preSharedKey);
    }
}
