package com.obvivio.tv.homenet;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evletra.diagnosenetwork.DiagnoseNetworkActivity;
import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import router.TemplateRouterAdmin;

/** The router test of a TP-Link router, reached when the test sites do not answer (a class of its own, as each diagnosis). */
@RunWith(AppTestRunner.class)
public class TpLinkRouterDiagnosisTest {

    @Test
    public void routerTestReadsTheTpLinkWanLineAndAddress() throws Exception {
        Servers.start();
        TemplateRouterAdmin router = HomeNetwork.startTemplateRouter("TPLINK", "TP-LINK_0001");
        router.adminPassword = "letmein1";
        AppHost host = new AppHost().start(DiagnoseNetworkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiagnoseNetworkActivity.class)
                        .putExtra("only_local_diagnose", false));
        HomeNetwork.logIn(host, "admin", "letmein1");
        assertTrue(HomeNetwork.waitFor(host, () -> host.visibleTexts().contains("路由器设置异常"), 60));
        List<String> texts = host.visibleTexts();
        // a dynamic WAN whose cable is in but that got no address from the line
        assertTrue(texts.toString(), texts.contains("路由器WAN口正在获取IP；"));
        assertTrue(texts.toString(),
                texts.contains("路由器WAN口设置不正确，WAN口未能获取到IP地址；"));
    }
}
