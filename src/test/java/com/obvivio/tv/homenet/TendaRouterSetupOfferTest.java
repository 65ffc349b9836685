package com.obvivio.tv.homenet;

import static org.junit.Assert.assertTrue;

import com.evletra.diagnosenetwork.DiagnoseNetworkActivity;
import com.evletra.initialsetting.StartInitialSettingActivity;
import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;

import router.TemplateRouterAdmin;

/** The diagnosis offers the first setup of a new Tenda router, without WAN (a class of its own, as each diagnosis). */
@RunWith(AppTestRunner.class)
public class TendaRouterSetupOfferTest {

    @Test
    public void diagnosisOffersTheSetupOfANewTendaRouter() throws Exception {
        Servers.start();
        TemplateRouterAdmin router = HomeNetwork.startTemplateRouter("TENDA", "Tenda_0002");
        router.wanLink = 0;
        HomeNetwork.joinOpenNetwork("Tenda_0002");
        AppHost host = new AppHost().start(DiagnoseNetworkActivity.class, HomeNetwork.diagnosis());
        assertTrue(HomeNetwork.waitFor(host,
                () -> host.visibleTexts().contains("您的路由器尚未进行初始化配置"), 60));
        host.top().findViewById(ViewIds.retryButton).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof StartInitialSettingActivity));
    }
}
