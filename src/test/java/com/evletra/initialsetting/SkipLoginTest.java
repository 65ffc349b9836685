package com.evletra.initialsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evletra.diagnosenetwork.DiagnoseNetworkActivity;
import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.homenet.HomeNetwork;
import com.res.ViewIds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The first setup of a new TP-Link router that the diagnosis offers, with its login skipped: the setup takes the
 * backend of the router's model from its accurate template.
 */
@RunWith(AppTestRunner.class)
public class SkipLoginTest extends RouterSetupScreens {

    @Test
    public void skipLoginOnATpLinkSetsItsWan() throws Exception {
        Servers.start();
        router = HomeNetwork.startTemplateRouter("TPLINK", "TP-LINK_0001");
        router.wanType = "static";
        HomeNetwork.joinOpenNetwork("TP-LINK_0001");
        host.start(DiagnoseNetworkActivity.class, HomeNetwork.diagnosis());
        assertTrue(HomeNetwork.waitFor(host,
                () -> host.visibleTexts().contains("您的路由器尚未进行初始化配置"), 60));
        host.run(Duration.ofSeconds(5)); // the user reads the offer
        click(ViewIds.retryButton);
        assertTrue(showing(StartInitialSettingActivity.class));
        click(ViewIds.skipLoginButton);
        assertTrue(showing(InitialTPSettingPPPOEActivity.class));
        click(ViewIds.dhcpOption);
        click(ViewIds.confirmButton);
        confirmDialog();
        assertTrue(showing(InitialSettingInternetActivity.class));
        assertEquals("dynamic", router.wanType);
    }
}
