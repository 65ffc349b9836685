package com.obvivio.tv.homenet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvivio.tv.AppTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import router.TemplateRouterAdmin;

/** The router test of a TP-Link router that is set up, its PPPoE line up (a class of its own, as each diagnosis). */
@RunWith(AppTestRunner.class)
public class TpLinkSetUpRouterDiagnosisTest {

    @Test
    public void routerTestReadsThePppoeLineAndFindsNoWanFault() throws Exception {
        TemplateRouterAdmin router = HomeNetwork.startTpLink();
        router.wanType = "pppoe";
        router.wanIp = "100.64.0.2";
        List<String> texts = HomeNetwork.routerTestTexts();
        // the line and its address are fine, so the cause left is on the TV's side
        assertTrue(texts.toString(), texts.contains("安全软件和病毒等恶意软件阻止网络访问。"));
        assertFalse(texts.toString(), texts.contains("路由器WAN口设置不正确，WAN口未能获取到IP地址；"));
    }
}
