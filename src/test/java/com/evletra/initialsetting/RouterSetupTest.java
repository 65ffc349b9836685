package com.evletra.initialsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.view.View;

import com.obvivio.tv.AppTestRunner;
import com.res.ViewIds;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Router login and first setup of a TP-Link router from the diagnosis's "set up the router" screen.
 */
@RunWith(AppTestRunner.class)
public class RouterSetupTest extends RouterSetupScreens {

    @Test
    public void tpLinkLoginWanSettingsAndWifiPasswordWithReboot() throws Exception {
        startRouter("TPLINK", "TP-LINK_0001");
        router.adminPassword = "letmein1";
        router.wanType = "static";

        type(host.top(), ViewIds.loginPasswordEdit, "wrong");
        click(ViewIds.loginButton);
        assertTrue(toastSays("密码错误，建议输入6-15位字符作为初始密码！"));
        // an empty password is the factory one ("admin"), which this router no longer takes
        type(host.top(), ViewIds.loginPasswordEdit, "");
        click(ViewIds.loginButton);
        assertTrue(toastSays("密码错误，建议输入6-15位字符作为初始密码！"));

        type(host.top(), ViewIds.loginPasswordEdit, "letmein1");
        click(ViewIds.loginButton);
        assertTrue(showing(InitialTPSettingPPPOEActivity.class));
        assertEquals("TP1-v1.jar", TemplateMatchState.getInstance().matchedTemplate);
        // the login is kept for this network, for the app's later re-logins
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "userlogin.properties"))) {
            saved.load(in);
        }
        assertEquals("letmein1", saved.getProperty("C0:61:18:00:00:01userpassward"));

        click(ViewIds.dhcpOption);
        click(ViewIds.confirmButton);
        confirmDialog();
        assertTrue(showing(InitialSettingWiFiActivity.class));
        assertEquals("dynamic", router.wanType);

        host.start(InitialTPSettingPPPOEActivity.class, new Intent());
        // PPPoE needs the account and its password
        click(ViewIds.pppoeOption);
        click(ViewIds.confirmButton);
        assertTrue(toastSays("宽带帐号不能为空"));
        type(host.top(), ViewIds.usernameEdit, "user@isp");
        type(host.top(), ViewIds.passwordEdit, "isp-pass");
        click(ViewIds.confirmButton);
        confirmDialog();
        assertTrue(showing(InitialSettingWiFiActivity.class));
        assertEquals("pppoe", router.wanType);
        assertEquals("user@isp", router.pppoeUser);

        // a Wi-Fi password takes 8 characters; the router applies it when it restarts, which the user confirms
        type(host.top(), ViewIds.wifiPasswordEdit, "short");
        click(com.evletra.R.id.setting_wirelessapplybtn);
        assertTrue(toastSays("WiFi密码不能少于8位"));
        type(host.top(), ViewIds.wifiPasswordEdit, "new-wifi-pass");
        click(com.evletra.R.id.setting_wirelessapplybtn);
        assertTrue(host.waitFor(() -> router.pendingWifiPassword != null
                && ShadowDialog.getLatestDialog() instanceof com.evletra.dialog.CustomDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        confirmDialog();
        assertTrue(showing(InitialSettingInternetActivity.class));
        assertEquals(1, router.restarts);
        assertEquals("new-wifi-pass", router.wifiPassword);
        WifiConfiguration joined = savedNetworks().get(savedNetworks().size() - 1);
        assertEquals("\"TP-LINK_0001\"", joined.SSID);
        assertEquals("\"new-wifi-pass\"", joined.preSharedKey);

        // the Internet check after the setup reaches the sites
        assertTrue(host.waitFor(() -> host.top().findViewById(ViewIds.successLayout).getVisibility() == View.VISIBLE));
    }
}
