package com.obvivio.tv.homenet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import android.widget.EditText;

import com.homenetseeyoutv.R;
import com.obvivio.stubs.HomeNetServer;
import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.WithStandIns;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import router.RouterWebAdmin;
import router.TemplateRouterAdmin;

/**
 * The home network of the home-network tests: the outside servers' stand-in on 127.0.0.1, a ZTE router's web admin
 * on 127.0.0.2, and the TV on Wi-Fi "home" whose gateway (DHCP) is that router.
 */
public final class HomeNetwork {

    public static final String ROUTER_BSSID = "00:19:C6:12:34:56";
    public static final String TEMPLATE_ROUTER_BSSID = "C0:61:18:00:00:01";

    private static RouterWebAdmin router;
    private static TemplateRouterAdmin templateRouter;

    private HomeNetwork() {
    }

    /** The router and Wi-Fi at this signal (dBm); the outside servers answer only when internet is set. */
    public static RouterWebAdmin start(int rssi, boolean internet) throws Exception {
        return start(rssi, internet, -85, 2442);
    }

    /** As above, with a neighbour's network at this signal (dBm) and frequency (MHz; the router's is 2437). */
    public static RouterWebAdmin start(int rssi, boolean internet, int neighbourRssi, int neighbourFrequency)
            throws Exception {
        return start(rssi, internet, neighbourRssi, neighbourFrequency, 2437);
    }

    /** As above, with the router on this frequency (MHz). */
    public static RouterWebAdmin start(int rssi, boolean internet, int neighbourRssi, int neighbourFrequency,
            int routerFrequency) throws Exception {
        if (internet) {
            HomeNetServer.start();
        } else {
            HomeNetServer.stop();
        }
        if (router != null) {
            router.stop();
        }
        router = new RouterWebAdmin().start("127.0.0.2", 80);
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID(ROUTER_BSSID);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.gateway = 0x0200007f;
        dhcp.netmask = 0x00ffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // the router and a neighbour's network
        shadowOf(wifi).setScanResults(java.util.Arrays.asList(
                ShadowScanResult.newInstance("home", ROUTER_BSSID.toLowerCase(), "[WPA2-PSK]", rssi, routerFrequency),
                ShadowScanResult.newInstance("neighbour", "70:4f:57:00:00:01", "[WPA2-PSK]", neighbourRssi,
                        neighbourFrequency)));
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        return router;
    }

    /**
     * A third-party router instead (the template-driven stand-in of this maker, "TPLINK" or "TENDA") on 127.0.0.3, the
     * gateway of Wi-Fi network ssid, whose line is down: the test sites do not answer, the template server holds the
     * general template and the stand-ins' accurate ones.
     */
    public static TemplateRouterAdmin startTemplateRouter(String maker, String ssid) throws Exception {
        start(-50, true);
        HomeNetServer.setSitesDown(true);
        for (String name : new String[] {"TL-ZTE-Common-Initialization-v1.jar",
                "WR841N-3.16.9Build150310Rel.51061n-0000101-v1.jar"}) {
            HomeNetServer.holdTemplate(name, java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/router/templates", name)));
        }
        if (templateRouter != null) {
            templateRouter.stop();
        }
        templateRouter = new TemplateRouterAdmin(maker).start("127.0.0.3", 80);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        dhcp.gateway = 0x0300007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf(wifi.getConnectionInfo()).setSSID(ssid);
        shadowOf(wifi.getConnectionInfo()).setBSSID(TEMPLATE_ROUTER_BSSID);
        shadowOf(wifi).setScanResults(java.util.Arrays.asList(ShadowScanResult.newInstance(ssid,
                TEMPLATE_ROUTER_BSSID.toLowerCase(), "[WPA2-PSK]", -50, 2437)));
        return templateRouter;
    }

    /** Saves an open network of this SSID, the one Wi-Fi is on, as a router in its first setup has. */
    public static void joinOpenNetwork(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiConfiguration open = new android.net.wifi.WifiConfiguration();
        open.SSID = "\"" + ssid + "\"";
        open.status = android.net.wifi.WifiConfiguration.Status.CURRENT;
        wifi.addNetwork(open);
    }

    /** Waits for the router login dialog and logs in with it as a user does. */
    public static void logIn(com.obvivio.tv.AppHost host, String user, String password) throws InterruptedException {
        org.junit.Assert.assertTrue("router login dialog", waitFor(host, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.router_login_username) != null, 40));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.router_login_username)).setText(user);
        ((EditText) dialog.findViewById(R.id.router_login_password)).setText(password);
        dialog.findViewById(R.id.router_login_button).performClick();
    }

    /** The intent that opens the whole diagnosis (the home network's too, not only the TV's own). */
    public static android.content.Intent diagnosis() {
        return new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.evletra.diagnosenetwork.DiagnoseNetworkActivity.class).putExtra("only_local_diagnose", false);
    }

    /** The admin password that the user gave the TP-Link router. */
    static final String TP_LINK_PASSWORD = "letmein1";

    /** The outside servers' stand-ins and a TP-Link router with that password. */
    static TemplateRouterAdmin startTpLink() throws Exception {
        Servers.start();
        TemplateRouterAdmin router = startTemplateRouter("TPLINK", "TP-LINK_0001");
        router.adminPassword = TP_LINK_PASSWORD;
        return router;
    }

    /**
     * Runs the diagnosis of the third-party router (the test sites down) and logs in to it with the TP-Link's admin
     * password as a user does; the texts of the router test's verdict.
     */
    static java.util.List<String> routerTestTexts() throws InterruptedException {
        AppHost host = new AppHost().start(com.evletra.diagnosenetwork.DiagnoseNetworkActivity.class, diagnosis());
        logIn(host, "admin", TP_LINK_PASSWORD);
        org.junit.Assert.assertTrue(waitFor(host, () -> host.visibleTexts().contains("路由器设置异常"), 60));
        return host.visibleTexts();
    }

    /** Logs in as 20001 and calls the friend 20002, a played client, by video; the friend answers. */
    static AppHost answeredVideoCall() {
        WithStandIns.twoFriends();
        Servers.playClient("20002", true);
        AppHost host = AppHost.logInToHomeScreen("20001", "pass01");
        host.top().startActivity(new android.content.Intent(host.top(),
                com.talletia.ucs.ui.chat.DialogueActivity.class).putExtra("DialogueURI", "20002"));
        host.settle();
        host.top().findViewById(com.obvivio.tv.R.id.video_call_imageView).performClick();
        org.junit.Assert.assertTrue(host.waitFor(() -> "ringing".equals(Servers.playedState("20002"))));
        Servers.playedAnswer("20002", "answer");
        org.junit.Assert.assertTrue(
                host.waitFor(() -> host.top() instanceof com.talletia.ucs.ui.call.VideoDisplayActivity));
        return host;
    }

    /**
     * Runs the app until the condition holds, at most the given seconds; the app's clock follows the real one, as the
     * speed test's timers and downloads run on real time.
     */
    public static boolean waitFor(com.obvivio.tv.AppHost host, java.util.function.BooleanSupplier condition,
            int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            host.settle();
        }
        return condition.getAsBoolean();
    }
}
