package com.obvivio.tv.homenet;

import static org.junit.Assert.assertTrue;

import com.obvivio.tv.AppTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The router test of a TP-Link router, reached when the test sites do not answer (a class of its own, as each diagnosis). */
@RunWith(AppTestRunner.class)
public class TpLinkRouterDiagnosisTest {

    @Test
    public void routerTestReadsTheTpLinkWanLineAndAddress() throws Exception {
        HomeNetwork.startTpLink();
        List<String> texts = HomeNetwork.routerTestTexts();
        // a dynamic WAN whose cable is in but that got no address from the line
        assertTrue(texts.toString(), texts.contains("路由器WAN口正在获取IP；"));
        assertTrue(texts.toString(),
                texts.contains("路由器WAN口设置不正确，WAN口未能获取到IP地址；"));
    }
}
