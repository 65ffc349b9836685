package com.obvivio.tv.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evletra.report.ExceptionReporter;
import com.obvivio.stubs.HomeNetServer;
import com.obvivio.tv.AppTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** An error report that the report server refuses is kept and sent again at the next resend, once. */
@RunWith(AppTestRunner.class)
public class ReportTest {

    private static final String PATH = "/SmartTV/homenetExpt_add.action";

    @Test
    public void refusedReportIsKeptAndResent() throws Exception {
        HomeNetServer.start();
        HomeNetServer.setRefusing(true);
        HashMap<String, String> details = new HashMap<>();
        details.put("device_type:", "HR-100");
        new ExceptionReporter().submitException(17, details);
        Thread.sleep(1500);
        assertTrue(HomeNetServer.received(PATH).isEmpty());

        HomeNetServer.setRefusing(false);
        new ExceptionReporter().resend();
        assertTrue(waitForReports(1));
        List<Map<String, String>> reports = HomeNetServer.received(PATH);
        assertTrue(reports.get(0).get("exception_content"), reports.get(0).get("exception_content").contains("HR-100"));

        // sent: nothing is kept, so a second resend posts nothing (not even an empty report)
        new ExceptionReporter().resend();
        Thread.sleep(1500);
        assertEquals(1, HomeNetServer.received(PATH).size());
    }

    private static boolean waitForReports(int count) throws InterruptedException {
        for (int i = 0; i < 50 && HomeNetServer.received(PATH).size() < count; i++) {
            Thread.sleep(100);
        }
        return HomeNetServer.received(PATH).size() >= count;
    }
}
