package com.evletra.common;

/**
 * Security of a Wi-Fi network to join.
 */
public enum WifiCipher {
    WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA
}
