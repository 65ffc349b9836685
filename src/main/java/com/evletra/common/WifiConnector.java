package com.evletra.common;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.evletra.app.AppContext;

/**
 * Joins a Wi-Fi network by name and key, replacing any saved network of that name.
 */
public final class WifiConnector {

    private static WifiConnector instance = null;

    public static synchronized WifiConnector getInstance() {
        if (instance == null) {
            instance = new WifiConnector();
        }
        return instance;
    }

    /**
     * True when Wi-Fi took the network and was asked to join it.
     */
    public final boolean connectWifi(String ssid, String password, WifiCipher cipher) {
        WifiManager wifiManager = (WifiManager) AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        if (wifiManager.getConfiguredNetworks() != null) {
            for (WifiConfiguration existing : wifiManager.getConfiguredNetworks()) {
                if (("\"" + ssid + "\"").equals(existing.SSID)) {
                    wifiManager.removeNetwork(existing.networkId);
                }
            }
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (cipher == WifiCipher.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (cipher == WifiCipher.WIFICIPHER_WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int networkId = wifiManager.addNetwork(config);
        if (networkId == -1) {
            return false;
        }
        return wifiManager.enableNetwork(networkId, true);
    }
}
