package com.evletra.initialsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evletra.app.AppContext;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.homenet.HomeNetwork;
import com.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;

import router.RouterWebAdmin;

/**
 * Login and first setup of the maker's own router (the ZTE stand-in, 127.0.0.2) from the same screens.
 */
@RunWith(AppTestRunner.class)
public class ZteRouterSetupTest extends RouterSetupScreens {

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

    @Test
    public void zteRouterWithAWanConnectionOfAnotherNameGetsThePppoeAccount() throws Exception {
        RouterWebAdmin zte = HomeNetwork.start(-50, true);
        // the router comes with a WAN connection of its own, not named WRT as the app names its own
        zte.put("OBJ_ETHWANC_ID", "IGD.WD1.WCD1.WCIP1", "WANCName", "INTERNET", "WANCType", "dhcp/static");
        AppContext.getInstance().setDebug(true);
        host.start(StartInitialSettingActivity.class, new Intent());
        type(host.top(), ViewIds.loginPasswordEdit, "admin");
        click(ViewIds.loginButton);
        assertTrue(showing(InitialTPSettingPPPOEActivity.class));

        // the PPPoE screen that the diagnosis opens for the maker's own router
        host.start(InitialSettingPPPOEActivity.class, new Intent());
        type(host.top(), ViewIds.usernameEdit, "broadband-user");
        type(host.top(), ViewIds.passwordEdit, "broadband-pass");
        click(ViewIds.confirmButton);
        confirmDialog();
        assertTrue(showing(InitialSettingInternetActivity.class));
        assertTrue(zte.objects.get("OBJ_ETHWANCPPP_ID").values().stream()
                .anyMatch(fields -> "broadband-user".equals(fields.get("UserName"))));
        zte.stop();
    }
}
