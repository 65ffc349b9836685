package com.obvivio.tv.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.stubs.HomeNetServer;
import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import router.TemplateRouterAdmin;

/**
 * A call after the router test of the same run: the bandwidth control reads and puts back the router's rules
 * through the router test's login (a class of its own, as each diagnosis).
 */
@RunWith(AppTestRunner.class)
public class TpLinkRouterTestThenCallBandwidthTest {

    @Test
    public void aRouterWithNoLimitHoldsNoneAfterACallThatFollowsTheRouterTest() throws Exception {
        TemplateRouterAdmin router = TpLinkCallBandwidthTest.tpLinkSetUpFromTheTv();
        HomeNetServer.setSitesDown(true); // so that the diagnosis goes on to the router test
        HomeNetwork.routerTestTexts();
        HomeNetServer.setSitesDown(false);
        AppHost host = HomeNetwork.answeredVideoCall();
        assertTrue(HomeNetwork.waitFor(host, () -> limited(router), 30));

        Servers.playedAnswer("20002", "hangup");
        // the call's end has run once the limits are gone and its thread has ended
        assertTrue(HomeNetwork.waitFor(host, () -> !limited(router) && Thread.getAllStackTraces().keySet()
                .stream().noneMatch(thread -> "Bandwidth End".equals(thread.getName())), 30));
        assertEquals("[]", router.qosRules.toString());
    }

    private static boolean limited(TemplateRouterAdmin router) {
        return router.qosRules.stream().anyMatch(rule -> "254".equals(rule.get("EndIP")));
    }
}
