package com.evletra.netmonitor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evletra.app.AppContext;
import com.evletra.report.CounterStore;
import com.obvivio.tv.AppTestRunner;
import com.talletia.ucs.sdk.message.ImsMessageSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start calls NetworkMonitor.init: the home-network part gets the application, its
 * queue and counters, and the client's IMS message sender as its push callback.
 */
@RunWith(AppTestRunner.class)
public class NetworkMonitorTest {

    @Test
    public void appStartSetsUpAppContext() {
        Application app = RuntimeEnvironment.getApplication();
        // The start-up command 106 goes to the server thread; the main looper has nothing to fail on.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(app, AppContext.getInstance().getApplication());
        assertTrue(NetworkMonitor.getInstance().getCallback() instanceof ImsMessageSender);
        assertNotNull(AppContext.getInstance().getVolleyQueue());
        assertTrue(!AppContext.macAddress.contains(":"));
        assertTrue(CounterStore.getInstance().buildSummary().contains("3000:" + AppContext.macAddress + ","));
    }
}
