/*
 * Tracks whether the device has a usable network, and what its local IPv4 address is, in static
 * fields of SdkConfig, and reacts to system broadcasts. checkNetworkAvailable writes the current
 * state (1 connected, 2 not) and the local IP. refreshNetworkState then copies them into the
 * previous-state fields that wasNetworkAvailable reads. While no login has happened (loginState
 * -1), onReceive first tries an automatic login through LoginService. On connectivity broadcasts
 * it compares previous and current state and IP, resets the session on a change and broadcasts a
 * message coded by the kind of transition. getNetworkType and isWifiConnected read the active
 * network directly and do not touch shared state.
 */
package com.talletia.ucs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.LoginHelper;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.service.LoginService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetWorkReceiver extends BroadcastReceiver {

    private static final String TAG = NetWorkReceiver.class.getSimpleName();

    /**
     * Reads the previous state, not the current one, so it reflects the last refreshNetworkState
     * call or the last transition recorded by onReceive rather than a fresh check.
     */
    public static boolean wasNetworkAvailable() {
        return SdkConfig.prevNetworkState == 1;
    }

    /**
     * Gives the same result as wasNetworkAvailable and does no new check.
     */
    public static boolean isNetWorkAvailable() {
        return wasNetworkAvailable();
    }

    /**
     * Same as isWifiConnected, so ethernet is not counted here, unlike in getNetworkType.
     */
    public static boolean isNetworkTypeWifi() {
        return isWifiConnected();
    }

    public static boolean isWifiConnected() {
        boolean isWifi = false;
        ConnectivityManager mConnectivity = (ConnectivityManager) UCSApplication.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWiFiNetworkInfo = mConnectivity.getActiveNetworkInfo();

        // Needs an active network that is available and of Wi-Fi type; isConnected is not checked,
        // so an available Wi-Fi network that is still connecting also yields true.
        if (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isAvailable()
                && mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            isWifi = true;
        }

        return isWifi;

    }

    /**
     * 1: wifi/ethernet, 4: 4G, 3: 3G, 2: 2G, 5: other or no network
     */
    public static int getNetworkType() {
        // Starts at 5, so no active network, an unavailable one, or any type or mobile subtype not
        // listed below all return 5.
        int netWorkType = 5;
        ConnectivityManager connectivityManager = (ConnectivityManager) UCSApplication.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            // Example: an active LTE mobile network gives 4, and an active Wi-Fi or ethernet
            // network gives 1 whatever its subtype.
            if (info.getType() == ConnectivityManager.TYPE_WIFI
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                netWorkType = 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE
                    && (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)) {
                netWorkType = 4;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE
                    && (info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP || "TD-SCDMA".equals(info
                            .getSubtypeName()))) {
                // Reached for the listed 3G subtypes, or when the subtype name is TD-SCDMA, which
                // is matched by name rather than by a constant.
                netWorkType = 3;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE
                    && (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_GSM
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN || info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)) {
                netWorkType = 2;
            }
        }
        return netWorkType;

    }

    /**
     * checkNetworkAvailable must run first so the copy below stores fresh values. Afterwards
     * previous and current state and IP are equal, which makes the next connectivity broadcast in
     * onReceive return early unless something changes.
     */
    public static boolean refreshNetworkState() {
        checkNetworkAvailable();

        SdkConfig.prevNetworkState = SdkConfig.currentNetworkState;

        SdkConfig.previousLocalIp = SdkConfig.localIp;

        return wasNetworkAvailable();

    }

    public static boolean checkNetworkAvailable() {
        // Defaults to 2, so every path that finds no connected network reports not available. In
        // that case localIp is left unchanged and keeps the last address.
        SdkConfig.currentNetworkState = 2;
        ConnectivityManager mConnectivity = (ConnectivityManager) UCSApplication.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWiFiNetworkInfo = mConnectivity.getActiveNetworkInfo();

        Logger.debug(TAG, "checkNetworkAvailable");
        // Requires both isAvailable and isConnected, which is stricter than isWifiConnected.
        if (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isAvailable() && mWiFiNetworkInfo.isConnected()) {
            SdkConfig.currentNetworkState = 1;
            String ip;
            if (mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                // For Wi-Fi and ethernet the address comes from WifiManager; other networks, such
                // as mobile data, scan the network interfaces instead.
                WifiInfo wifiInfo = getWifiInfo();
                if (wifiInfo == null) {
                    ip = "";
                } else {
                    int ipAddress = wifiInfo.getIpAddress();
                    // WifiInfo gives the IPv4 address as an int with the first octet in the low
                    // byte, so the bytes are taken from low to high; for example 0x0101A8C0
                    // becomes 192.168.1.1.
                    ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                            + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
                }
            } else {
                InetAddress addr = getLocalInetAddress();
                // An empty string stands for no address found.
                ip = addr != null ? addr.getHostAddress().toString() : "";
            }

            SdkConfig.localIp = ip;

            Logger.debug(TAG, "getLocalIpAddress = " + SdkConfig.localIp);
        }

        return SdkConfig.currentNetworkState == 1;

    }

    /**
     * Returns null when WifiManager reports no connection info.
     */
    public static String getWifiMacAddress() {
        String macAddress = null;
        WifiInfo wifiInfo = getWifiInfo();
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    private static WifiInfo getWifiInfo() {
        return ((WifiManager) UCSApplication.getInstance().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or null if there
     * is none or the interface list cannot be read.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;

        try {
            Enumeration en_netInterface = NetworkInterface.getNetworkInterfaces();

            while (en_netInterface.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) en_netInterface.nextElement();
                Enumeration en_ip = ni.getInetAddresses();

                while (en_ip.hasMoreElements()) {
                    ip = (InetAddress) en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        break;
                    }

                    // Reset after each rejected address, so the outer loop stops only on a match
                    // and a loopback or IPv6 address is never returned.
                    ip = null;
                }

                if (ip != null){
                    break;
                }
            }
        } catch (SocketException e) {
            Logger.debug(TAG, "getLocalInetAddress error");
        }

        return ip;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Before any login (loginState -1), a boot broadcast or the saved restart_flag preference
        // decides whether to log in automatically with the last account.
        if (SdkConfig.loginState == -1) {
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                SdkConfig.restartFlag = true;
            }
            // The preference is read only when the flag is not already set, so a flag set by boot
            // or earlier stays set.
            if (!SdkConfig.restartFlag) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                SdkConfig.restartFlag = preferences.getBoolean("restart_flag", false);
            }

            // refreshNetworkState also seeds the previous state and IP. If the network is down or
            // there is no restart flag, the code falls through to the connectivity handling below.
            if (SdkConfig.restartFlag && refreshNetworkState()) {
                Logger.debug(TAG, "Begin auto login");
                Context appContext = UCSApplication.getInstance();
                AccountInfo accountInfo = SystemUtil.getLastLoginUser();
                // With no saved account nothing is started, but the method still returns.
                if (accountInfo != null) {
                    Intent intentLogin = new Intent(appContext, LoginService.class);
                    intentLogin.putExtra("account", accountInfo.getAccount());
                    intentLogin.putExtra("pwd", accountInfo.getPassword());
                    appContext.startService(intentLogin);
                }
                return;
            }
        }

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            SdkConfig sdkConfig = UCSApplication.getInstance().getSdkConfig();

            // Updates only the current state and localIp; the previous values stay as they were
            // for the comparison below.
            checkNetworkAvailable();

            // The same state and the same IP mean there is nothing to do. A disconnect keeps the
            // old localIp, so a change from 1 to 2 is detected by the state alone.
            if (SdkConfig.prevNetworkState == SdkConfig.currentNetworkState
                    && SdkConfig.previousLocalIp.equals(SdkConfig.localIp)) {
                return;
            }

            // For any login state other than -1, 1, 2 or 3, the new network values are recorded
            // without logging out or broadcasting.
            if ((SdkConfig.loginState != -1) && (SdkConfig.loginState != 1) && (SdkConfig.loginState != 2)
                    && (SdkConfig.loginState != 3)) {
                SdkConfig.prevNetworkState = SdkConfig.currentNetworkState;
                SdkConfig.previousLocalIp = SdkConfig.localIp;
                return;
            }

            Message msg = Message.obtain();

            // Only the transitions 1 to 2, 1 to 1 with a new IP, and 2 to 1 act. Each branch
            // records the new state and IP first, so a repeated broadcast with the same values
            // returns early above.
            if ((SdkConfig.prevNetworkState == 1) && (SdkConfig.currentNetworkState == 2)) {
                Logger.debug(TAG, "AVA_TO_NOT !!!");

                SdkConfig.prevNetworkState = SdkConfig.currentNetworkState;
                SdkConfig.previousLocalIp = SdkConfig.localIp;
                // On loss of network, a session is set to login state 2, every cached user is
                // marked offline and the server is logged out. Message 3001 is broadcast only when
                // a login had happened.
                if (SdkConfig.loginState != -1) {
                    SdkConfig.loginState = 2;
                    for (UserInfo user : sdkConfig.getRegisterHelper()
                            .getUsersByKey().values()) {
                        user.setPresence("offline");

                    }
                    LoginHelper.logoutServer(0);

                    msg.what = 3001;
                    msg.arg1 = 0;
                    SystemUtil.broadcastMessage(msg);

                }

            } else if ((SdkConfig.prevNetworkState == 1) && (SdkConfig.currentNetworkState == 1)) {
                // An IP change on a still-available network resets the session like a loss does.
                // Message 3002 is broadcast whether or not a login happened.
                Logger.debug(TAG, "AVA_TO_AVA !!!");

                SdkConfig.prevNetworkState = SdkConfig.currentNetworkState;
                SdkConfig.previousLocalIp = SdkConfig.localIp;
                if (SdkConfig.loginState != -1) {
                    SdkConfig.loginState = 2;
                    for (UserInfo user : sdkConfig.getRegisterHelper()
                            .getUsersByKey().values()) {
                        user.setPresence("offline");

                    }
                    LoginHelper.logoutServer(0);

                }

                msg.what = 3002;
                SystemUtil.broadcastMessage(msg);

            } else if ((SdkConfig.prevNetworkState == 2) && (SdkConfig.currentNetworkState == 1)) {
                // On regaining the network, a session is reset and the server logged out, but user
                // presence is not changed. Message 3003 is broadcast in every case.
                Logger.debug(TAG, "NOT_TO_AVA !!!");

                SdkConfig.prevNetworkState = SdkConfig.currentNetworkState;
                SdkConfig.previousLocalIp = SdkConfig.localIp;
                if (SdkConfig.loginState != -1) {
                    SdkConfig.loginState = 2;
                    LoginHelper.logoutServer(0);
                }

                msg.what = 3003;
                SystemUtil.broadcastMessage(msg);

            }

        }

    }
}
