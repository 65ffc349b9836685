package com.talletia.ucs.register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.Constants;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.login.UpdateActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;
import com.talletia.ucs.ui.main.SettingsActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The job "check for an update and download it": the version check over XCAP (from Settings, or at login, where an
 * update that may wait lets the login go on) finds the newer version, the download keeps its address and sizes in the app's one store (a failed try is resumed from there) and the package arrives.
 */
@RunWith(AppTestRunner.class)
public class UpdateTest extends WithStandIns {

    private static final String ACCOUNT = "8620002";
    private static final String PASSWORD = "b12345";

    private final byte[] apk = new byte[300 * 1024];
    private String url;
    private File target;

    @Before
    public void accounts() {
        new Random(7).nextBytes(apk);
        url = "http://127.0.0.1:" + Servers.accountWebPort() + "/SmartTV/download/OCClient-9.9.9.apk";
        target = new File(SdkConfig.appFolder + "/OCClient.apk");
        target.delete();
    }

    @Test
    public void settingsCheckFindsTheNewVersionAndTheDownloadResumesFromTheStore() throws IOException {
        Servers.createAccount(ACCOUNT, PASSWORD);
        assertTrue(Flows.logIn(ACCOUNT, PASSWORD));
        // the package is not there yet: the first try fails
        Servers.setNewestVersion("9.9.9", url, apk.length, "Faster calls");
        AppHost host = new AppHost().start(SettingsActivity.class, null);
        host.top().findViewById(R.id.btn_check_update).performClick();
        String started = host.top().getString(R.string.begin_download_new_version);
        assertTrue(Flows.waitFor(host, () -> started.equals(AppHost.lastToast())));

        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_CONFIG,
                Context.MODE_PRIVATE);
        assertEquals(url, store.getString("DOWNLOAD_URL", null));
        assertEquals(String.valueOf(apk.length), store.getString("REMOTE_SIZE", null));
        assertTrue(Flows.waitFor(host, () -> store.contains("DOWNLOADED_SIZE")));

        // the retry reads address and sizes from the store
        Servers.publishFile("OCClient-9.9.9.apk", apk);
        assertTrue(Flows.waitFor(host, () -> target.length() == apk.length));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void updateScreenShowsTheVersionAndInstallsTheDownload() throws IOException {
        Servers.publishFile("OCClient-9.9.9.apk", apk);
        Intent intent = new Intent().putExtra("url", url).putExtra("filesize", (long) apk.length)
                .putExtra("version", "9.9.9").putExtra("action", 1).putExtra("versionDescribe", "Faster calls");
        AppHost host = new AppHost().start(UpdateActivity.class, intent);
        assertTrue(host.visibleTexts().contains("版本 9.9.9"));
        assertTrue(host.visibleTexts().contains("Faster calls"));

        UpdateActivity screen = (UpdateActivity) host.top();
        // the buttons first, the progress (which offers to stop) only once the download runs
        assertEquals(View.VISIBLE, screen.findViewById(R.id.panel_update_btn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.panel_progress).getVisibility());
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.panel_update_btn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.panel_progress).getVisibility());
        assertTrue(Flows.waitFor(null, screen::isFinishing));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(target.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void loginOffersTheUpdateThatMayWaitAndGoesOnWhenAskedTo() {
        Servers.createAccount(ACCOUNT, PASSWORD);
        Servers.setNewestVersion("9.9.9", url, apk.length, "Faster calls");
        Servers.setNewestAction(2);
        AppHost host = logInFromTheLoginScreen();
        assertTrue(host.visibleTexts().contains("Faster calls"));
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.btn_continue_login).getVisibility());

        host.top().findViewById(R.id.btn_continue_login).performClick();
        assertTrue(Flows.waitFor(host, () -> host.top() instanceof FriendMainActivity));
    }

    @Test
    public void dueUpdateIsOfferedWithoutGoingOnAndIsDownloaded() throws IOException {
        Servers.createAccount(ACCOUNT, PASSWORD);
        Servers.setNewestVersion("9.9.9", url, apk.length, "Faster calls");
        Servers.publishFile("OCClient-9.9.9.apk", apk);
        AppHost host = logInFromTheLoginScreen();
        assertEquals(View.GONE, host.top().findViewById(R.id.btn_continue_login).getVisibility());
        assertTrue(SdkConfig.loginState != 1);

        host.top().findViewById(R.id.btn_ok).performClick();
        assertTrue(Flows.waitFor(host, () -> target.length() == apk.length));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        assertTrue(SdkConfig.loginState != 1);
    }

    private AppHost logInFromTheLoginScreen() {
        AppHost host = new AppHost().start(LoginActivity.class, null);
        host.logIn(ACCOUNT, PASSWORD);
        assertTrue(Flows.waitFor(host, () -> host.top() instanceof UpdateActivity));
        assertTrue(host.visibleTexts().contains("版本 9.9.9"));
        return host;
    }
}
