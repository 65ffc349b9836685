/*
 * Singleton that reads the current Wi-Fi signal and hands it to one static SignalListener. init
 * must run before getInstance or reportSignal, because it sets the listener and creates the
 * instance; getInstance returns null before that. Later init calls only replace the listener.
 * reportSignal checks the connection through ScanManager, then turns the system WifiManager's RSSI
 * into a level.
 */
package com.evletra.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;

public final class WifiSignalMonitor {
    /**
     * シングルトンインスタンス
     */
    private static WifiSignalMonitor instance = null;

    /**
     * リスナー
     */
    public static SignalListener listener = null;

    private Tag helper = null;
    
    private boolean paused = false;

    /**
     * 
     * @param listener listener
     * @return instance
     */
    public static WifiSignalMonitor init(SignalListener listener) {
        WifiSignalMonitor.listener = listener;
        if (WifiSignalMonitor.instance == null)
            WifiSignalMonitor.instance = new WifiSignalMonitor();
        return WifiSignalMonitor.instance;
    }

    /**
     * 
     * @return instance
     */
    public static WifiSignalMonitor getInstance() {
        return WifiSignalMonitor.instance;
    }
    
    public final void pause() {
    	paused = false;
    }

    /**
     * ディスパッチ処理
     * Reports a level of 1 to 5, or -1 when Wi-Fi is not connected.
     */
    public final void reportSignal() {
        if (!ScanManager.isWifiConnected()) {
            SignalLevel sig = new SignalLevel(-1);
            // The disconnected level of -1 is reported even while paused is true.
            listener.onSignalLevel(sig);
        } else {
            WifiManager wifiManager = (WifiManager)(AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE));
            WifiInfo info = wifiManager.getConnectionInfo();
            // With no BSSID nothing is reported at all, not even -1.
            if (info.getBSSID() != null) {
                // calculateSignalLevel with 5 levels returns 0 to 4, and adding 1 shifts that
                // range; for example, a result of 0 becomes 1.
                int level = WifiManager.calculateSignalLevel(info.getRssi(), 5) + 1;
                if (!paused) {
	                SignalLevel sig = new SignalLevel(level);
	                listener.onSignalLevel(sig);
                }
            }
        }
    }
}
