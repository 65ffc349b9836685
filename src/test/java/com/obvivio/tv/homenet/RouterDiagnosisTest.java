package com.obvivio.tv.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evletra.diagnosenetwork.DiagnoseNetworkActivity;
import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import router.RouterWebAdmin;

/** The router test, reached when the test sites do not answer (a class of its own, as each diagnosis run). */
@RunWith(AppTestRunner.class)
public class RouterDiagnosisTest {

    @Test
    public void routerTestFindsTheSpeedLimitAndRemovesIt() throws Exception {
        Servers.start();
        RouterWebAdmin router = HomeNetwork.start(-50, false);
        router.put("OBJ_ETHWANC_ID", "IGD.WD1.WCD1.WCPPP1", "WANCName", "WRT", "WANCType", "pppoe");
        router.put("OBJ_ETHWANCPPP_ID", "IGD.WD1.WCD1.WCPPP1", "IPAddress", "10.20.30.40", "UserName", "u",
                "Password", "p");
        router.put("OBJ_WANDETECT_RE_ID", "IGD", "WanStatus", "0", "WanType", "3");
        router.put("OBJ_QOS_BCRULE_ID", "IGD.QOS.BCRULE1", "MACDev", "02:00:00:AA:BB:CC", "BandwithRateMax", "2048",
                "BandwithRateMin", "0", "UserName", "tv");
        AppHost host = new AppHost().start(DiagnoseNetworkActivity.class, HomeNetwork.diagnosis());
        HomeNetwork.logIn(host, "admin", "admin");
        assertTrue(HomeNetwork.waitFor(host, () -> host.visibleTexts().contains("路由器设置异常"), 40));
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("电视被限速2Kb/s"));
        assertFalse(host.visibleTexts().contains("路由器WAN口设置不正确，WAN口未能获取到IP地址；"));

        host.top().findViewById(com.resources.ViewIds.secondary_button).performClick();
        assertTrue(host.waitFor(() -> host.visibleTexts().contains("已解除")));
        assertEquals("解除限速成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(router.objects.get("OBJ_QOS_BCRULE_ID").containsKey("IGD.QOS.BCRULE1"));
    }
}
