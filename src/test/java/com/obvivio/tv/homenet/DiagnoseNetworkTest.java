package com.obvivio.tv.homenet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evletra.diagnosenetwork.DiagnoseNetworkActivity;
import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The diagnosis from the client's "check network" (the full run): the quality test on a good home network. */
@RunWith(AppTestRunner.class)
public class DiagnoseNetworkTest {

    @Test
    public void qualityTestShowsSpeedDelayAndInterference() throws Exception {
        Servers.start();
        HomeNetwork.start(-50, true);
        AppHost host = new AppHost().start(DiagnoseNetworkActivity.class, HomeNetwork.diagnosis());
        assertTrue(HomeNetwork.waitFor(host, () -> host.visibleTexts().contains("检测完毕"), 60));
        List<String> texts = host.visibleTexts();
        // the line of the stand-in: 2 MB/s each way
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("当前最大下载带宽为[12]\\.\\d+MB/s.*")));
        assertTrue(texts.toString(), texts.contains("网络传输质量较好"));
        assertTrue(texts.contains("wifi信号干扰较小，无需优化"));
        // nothing to optimise or restart
        assertFalse(texts.contains("确定"));
        assertFalse(texts.contains("取消"));
    }

    /** Interference is judged on 2.4 GHz channels: a router on 5 GHz gets no level from a neighbour there. */
    @Test
    public void aRouterOn5GHzIsNotJudgedByItsNeighbourOn24GHz() throws Exception {
        Servers.start();
        HomeNetwork.start(-60, true, -50, 2412, 5180);
        AppHost host = new AppHost().start(DiagnoseNetworkActivity.class, HomeNetwork.diagnosis());
        assertTrue(HomeNetwork.waitFor(host, () -> host.visibleTexts().contains("检测完毕"), 60));
        List<String> texts = host.visibleTexts();
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("wifi信号干扰")));
    }
}
