package com.evletra.initialsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import com.evletra.app.AppContext;
import com.obvivio.stubs.HomeNetServer;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.homenet.HomeNetwork;
import com.res.ViewIds;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import router.RouterWebAdmin;
import router.TemplateRouterAdmin;

/**
 * Router login and first setup from the diagnosis's "set up the router" screen: a third-party router is the
 * template-driven stand-in at the gateway that Wi-Fi reports (127.0.0.3), whose general template comes from the
 * template server; the maker's own router is the ZTE stand-in (127.0.0.2).
 */
@RunWith(AppTestRunner.class)
public class RouterSetupTest {

    private TemplateRouterAdmin router;
    private final AppHost host = new AppHost();

    private void startRouter(String maker, String ssid) throws Exception {
        HomeNetServer.start();
        HomeNetServer.holdTemplate("TL-ZTE-Common-Initialization-v1.jar",
                Files.readAllBytes(Paths.get("stubs/router/templates/TL-ZTE-Common-Initialization-v1.jar")));
        router = new TemplateRouterAdmin(maker).start("127.0.0.3", 80);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0300007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("c0:61:18:00:00:01");
        shadowOf(wifi).setConnectionInfo(info);
        host.start(StartInitialSettingActivity.class, new Intent());
    }

    @After
    public void stopServers() throws Exception {
        if (router != null) {
            router.stop();
        }
        HomeNetServer.stop();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private void click(int id) {
        ShadowToast.reset();
        host.top().findViewById(id).performClick();
        host.settle();
    }

    private boolean toastSays(String text) {
        return host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.resources.ViewIds.positiveButton).performClick();
        host.settle();
    }

    private boolean showing(Class<? extends Activity> screen) {
        return host.waitFor(() -> screen.isInstance(host.top()));
    }

    private static List<WifiConfiguration> savedNetworks() {
        return ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .getConfiguredNetworks();
    }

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

    @Test
    public void tendaLoginAndOneScreenSetup() throws Exception {
        startRouter("TENDA", "Tenda_0002");
        router.wanType = "static";
        click(ViewIds.loginButton);
        assertTrue(showing(InitialSettingStartActivity.class));

        // the Wi-Fi password is required and takes 8 characters; PPPoE (the first mode) needs the account
        int connect = com.evletra.R.id.setting_startapppppoeconnect;
        click(connect);
        assertTrue(toastSays("WiFi密码不能为空"));
        type(host.top(), ViewIds.routerEdit, "1234567");
        click(connect);
        assertTrue(toastSays("WiFi密码不能少于8位"));
        type(host.top(), ViewIds.routerEdit, "tenda-wifi-1");
        click(connect);
        assertTrue(toastSays("宽带帐号不能为空"));
        type(host.top(), ViewIds.usernameEdit, "one-screen-user");
        type(host.top(), ViewIds.passwordEdit, "one-screen-pass");
        click(connect);
        confirmDialog();
        assertTrue(showing(InitialSettingInternetActivity.class));
        assertEquals("pppoe", router.wanType);
        assertEquals("one-screen-user", router.pppoeUser);

        // DHCP needs only the Wi-Fi password
        host.start(InitialSettingStartActivity.class, new Intent());
        type(host.top(), ViewIds.routerEdit, "tenda-wifi-2");
        click(com.evletra.R.id.setting_startapppppoespacename);
        click(connect);
        confirmDialog();
        assertTrue(showing(InitialSettingInternetActivity.class));
        assertEquals("dynamic", router.wanType);
        assertEquals("tenda-wifi-2", router.wifiPassword);
        WifiConfiguration joined = savedNetworks().get(savedNetworks().size() - 1);
        assertEquals("\"Tenda_0002\"", joined.SSID);
        assertEquals("\"tenda-wifi-2\"", joined.preSharedKey);

        // the PPPoE screen that a Tenda router gets after two failed Internet checks: DHCP, then PPPoE
        router.wanType = "static";
        host.start(InitialSettingPPPOEActivity.class, new Intent());
        click(ViewIds.autoConnectItem);
        click(ViewIds.confirmButton);
        confirmDialog();
        assertTrue(showing(InitialSettingInternetActivity.class));
        assertEquals("dynamic", router.wanType);
        host.start(InitialSettingPPPOEActivity.class, new Intent());
        click(ViewIds.autoConnectItem);
        click(ViewIds.autoDialItem);
        click(ViewIds.confirmButton);
        assertTrue(toastSays("宽带帐号不能为空"));
        type(host.top(), ViewIds.usernameEdit, "tenda-user");
        type(host.top(), ViewIds.passwordEdit, "tenda-pass");
        click(ViewIds.confirmButton);
        confirmDialog();
        assertTrue(showing(InitialSettingInternetActivity.class));
        assertEquals("pppoe", router.wanType);
        assertEquals("tenda-user", router.pppoeUser);
    }

    @Test
    public void zteRouterLoginDhcpAndWifiPassword() throws Exception {
        RouterWebAdmin zte = HomeNetwork.start(-50, true);
        // the diagnosis found the maker's own router
        AppContext.getInstance().setDebug(true);
        host.start(StartInitialSettingActivity.class, new Intent());
        type(host.top(), ViewIds.loginPasswordEdit, "admin");
        click(ViewIds.loginButton);
        assertTrue(showing(InitialTPSettingPPPOEActivity.class));
        assertEquals("admin", AppContext.getInstance().getSessionId());

        click(ViewIds.dhcpOption);
        click(ViewIds.confirmButton);
        confirmDialog();
        assertTrue(showing(InitialSettingWiFiActivity.class));
        assertTrue(zte.objects.containsKey("OBJ_ETHWANCIP_ID"));

        type(host.top(), ViewIds.wifiPasswordEdit, "new-wifi-pass");
        click(com.evletra.R.id.setting_wirelessapplybtn);
        assertTrue(showing(InitialSettingInternetActivity.class));
        assertEquals("new-wifi-pass", zte.objects.get("OBJ_WLANPSK_ID").get("IGD.LD1.WLAN1.PSK1").get("KeyPassphrase"));
        zte.stop();
    }
}
