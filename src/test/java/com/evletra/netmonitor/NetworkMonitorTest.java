package com.evletra.netmonitor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.evletra.app.AppContext;
import com.evletra.report.CounterStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start calls NetworkMonitor.init: the home-network part gets the application, its
 * queue and counters, and the push callback.
 */
@RunWith(RobolectricTestRunner.class)
// The client's application class is not part of this build; the test makes the app's start call itself.
@Config(application = Application.class)
public class NetworkMonitorTest {

    @Test
    public void initSetsUpAppContext() {
        Application app = RuntimeEnvironment.getApplication();
        PushCallback push = new PushCallback() {
            @Override
            public void setActivity(Activity activity) {
            }

            @Override
            public void onPushMessage(String sip, String json) {
            }
        };

        NetworkMonitor.getInstance().init(push, app);
        // The start-up command 106 goes to the server thread; the main looper has nothing to fail on.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(app, AppContext.getInstance().getApplication());
        assertSame(push, NetworkMonitor.getInstance().getCallback());
        assertNotNull(AppContext.getInstance().getVolleyQueue());
        assertTrue(!AppContext.macAddress.contains(":"));
        assertTrue(CounterStore.getInstance().buildSummary().contains("3000:" + AppContext.macAddress + ","));
    }
}
