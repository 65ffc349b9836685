package com.evletra.initialsetting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.obvivio.stubs.HomeNetServer;
import com.obvivio.tv.AppHost;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import router.TemplateRouterAdmin;

/**
 * The setup screens as a user works them, for the router setup tests (one class per router kind, each in its own
 * JVM: the app keeps its files folder and template cache in statics). A third-party router is the template-driven
 * stand-in at the gateway that Wi-Fi reports (127.0.0.3), whose general template comes from the template server.
 */
abstract class RouterSetupScreens {

    TemplateRouterAdmin router;
    final AppHost host = new AppHost();

    void startRouter(String maker, String ssid) throws Exception {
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

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    void click(int id) {
        ShadowToast.reset();
        host.top().findViewById(id).performClick();
        host.settle();
    }

    boolean toastSays(String text) {
        return host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.resources.ViewIds.positiveButton).performClick();
        host.settle();
    }

    boolean showing(Class<? extends Activity> screen) {
        return host.waitFor(() -> screen.isInstance(host.top()));
    }

    static List<WifiConfiguration> savedNetworks() {
        return ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .getConfiguredNetworks();
    }
}
