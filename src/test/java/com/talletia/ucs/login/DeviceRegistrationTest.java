package com.talletia.ucs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.ui.login.MatteAnimationActivity;
import com.talletia.ucs.ui.login.WelcomeGuideActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The job "first-use device registration": from the launcher to the home screen. */
@RunWith(AppTestRunner.class)
public class DeviceRegistrationTest extends WithStandIns {

    @Test
    public void firstStartRegistersTheDeviceAndLogsInWithItsAccount() {
        AppHost host = new AppHost().start(WelcomeGuideActivity.class, null);
        assertEquals(MatteAnimationActivity.class, host.top().getClass());

        // The intro plays while the device registers; "Next" on its second page ends it.
        for (int page = 0; page < 2; page++) {
            host.run(Duration.ofSeconds(10));
            host.top().findViewById(R.id.next_btn).performClick();
        }
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
        assertTrue(host.top().getIntent().getBooleanExtra("isAutoReg", false));

        // The server made an account for this device; it is the one now logged in and saved.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UCSApplication.getInstance());
        String account = preferences.getString("last_login", "");
        assertEquals(Servers.password(account), UCSApplication.getInstance().getSdkConfig().getSessionHelper()
                .findAccount(account).getPassword());
        assertNotEquals("-1", preferences.getString("first_use", "-1"));
    }
}
