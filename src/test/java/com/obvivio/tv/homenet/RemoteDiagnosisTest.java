package com.obvivio.tv.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A speed test pushed over IMS by another account runs on the TV, and the result goes back to that account. */
@RunWith(AppTestRunner.class)
public class RemoteDiagnosisTest {

    @Test
    public void pushedSpeedTestIsAnswered() throws Exception {
        JSONObject report = pushedReport(() -> HomeNetwork.start(-50, true));
        assertEquals(3, report.getInt("type"));
        assertTrue(report.toString(), report.getInt("netspeed") > 1000);
        assertEquals(5, report.getInt("wifisignal"));
    }

    /** Interference is judged on 2.4 GHz channels: on 5 GHz the report gives none, as with Wi-Fi off. */
    @Test
    public void onA5GHzRouterNoInterferenceIsReported() throws Exception {
        assertEquals(-1, pushedReport(() -> HomeNetwork.start(-60, true, -50, 2412, 5180)).getInt("wifidisturbindex"));
    }

    /** The report of a speed test that 20002 pushes to 20001, the TV, on the home network that starts. */
    private static JSONObject pushedReport(Callable<?> homeNetwork) throws Exception {
        Servers.start();
        Servers.createAccount("20001", "pass01");
        Servers.createAccount("20002", "pass02");
        Servers.playClient("20002", true);
        homeNetwork.call();
        AppHost host = AppHost.logInToHomeScreen("20001", "pass01");

        assertEquals(202, Servers.sendHomeNetMessage("20002", "20001", "{\"content\":\"{\\\"type\\\":1}\"}"));
        assertTrue(HomeNetwork.waitFor(host, () -> answer() != null, 60));
        // "45 from body": the report of the speed test, addressed back to 20002
        return new JSONObject(answer().substring(answer().indexOf('{')));
    }

    private static String answer() {
        List<String> received = Servers.received("20002");
        return received.stream().filter(m -> m.startsWith("45 ")).findFirst().orElse(null);
    }
}
