package com.evletra.bandwidth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.evletra.bandwidthcontrol.BandwidthControlData;
import com.evletra.diagnosenetwork.DiagnoseNetworkActivity;
import com.evletra.router.RouterManager;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rules the home-network jobs rest on: the bandwidth policy per router kind, the step after a failure. */
@RunWith(AppTestRunner.class)
public class VerdictRulesTest {

    @Test
    public void bandwidthPolicyPerRouterKind() {
        RouterManager.setDefaultSetting("14");
        assertTrue(BandwidthManager.getController() instanceof ExtendedQosPolicy);
        RouterManager.setDefaultSetting("1");
        RouterManager.setNeType("TENDA");
        assertTrue(BandwidthManager.getController() instanceof SimpleQosPolicy);
        RouterManager.setNeType("TL-WR740N");
        BandwidthControlData.GetInstance().DEVICEMODE = 0;
        assertTrue(BandwidthManager.getController() instanceof ModeBandwidthPolicy);
        BandwidthControlData.GetInstance().DEVICEMODE = 2;
        assertTrue(BandwidthManager.getController() instanceof QosManager);
    }

    /** Wi-Fi off: the TV-settings step asks to search; a search that finds nothing offers the Wi-Fi settings. */
    @Test
    public void noLocalAddressLeadsToTheWifiSearch() {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setWifiEnabled(false);
        AppHost host = new AppHost().start(DiagnoseNetworkActivity.class,
                new Intent().putExtra("only_local_diagnose", false)).run(Duration.ofSeconds(2));
        assertTrue(host.visibleTexts().contains("电视设置异常"));
        assertFalse(host.visibleTexts().contains("详情"));
        host.top().findViewById(com.resources.ViewIds.start_button).performClick();
        host.run(Duration.ofSeconds(21));
        assertTrue(host.visibleTexts().contains("未搜索到可用WiFi"));
        assertTrue(host.visibleTexts().contains("详情"));
    }
}
