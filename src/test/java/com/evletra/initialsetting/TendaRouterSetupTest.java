package com.evletra.initialsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;

import com.obvivio.tv.AppTestRunner;
import com.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Router login and the one-screen setup of a Tenda router, and its PPPoE screen.
 */
@RunWith(AppTestRunner.class)
public class TendaRouterSetupTest extends RouterSetupScreens {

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
}
