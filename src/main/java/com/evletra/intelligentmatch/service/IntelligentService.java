/*
 * Background service that finds the Wi-Fi channel of the connected access point and then launches
 * the full template matching thread. onStartCommand stores the router's manufacture, login mode,
 * module and software version from the intent extras, and onCreate registers a ScanResultReceiver
 * and starts a Wi-Fi scan. When results arrive, the receiver reads this service's package-private
 * fields, starts IntelligentThread with the channel and calls unregisterScanReceiver. onBind
 * throws, so the service is only started and stopped, never bound.
 */
package com.evletra.intelligentmatch.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class IntelligentService extends Service {
    IntelligentThread intelligentThread;

    String logTag = "IntelligentService";
    // 扫描完成的广播
    private BroadcastReceiver scanReceiver;
    WifiManager wifiManager;
    String channel = null;
    /**
     * The leading 0 shifts the list so each index equals its channel: 2412 MHz is at index 1
     * (channel 1), 2437 at index 6 and 2484 at index 14. Elements are boxed Integers, so indexOf
     * with an int frequency matches by equality.
     */
    final static ArrayList channelFrequencies = new ArrayList(
            Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));// WiFi频率与信道之间的对应关系,下标即为信道

    String manufacture = null;
    String loginMode = null;
    String module = null;
    String softVersion = null;

    /**
     * scanReceiver可能为null,所以只在不为null的时候取消注册的广播
     */
    final void unregisterScanReceiver() {
        // Clearing both fields makes a repeated call do nothing, and makes any later scan
        // broadcast be ignored, because ScanResultReceiver returns early when wifiManager is null.
        // Any exception from unregistering is swallowed.
        if (null != scanReceiver) {
            try {
                unregisterReceiver(scanReceiver);
                scanReceiver = null;
                wifiManager = null;
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "onCreate");
        // The string "wifi" is the value of Context.WIFI_SERVICE.
        wifiManager = (WifiManager) this.getSystemService("wifi");
        // 只有在WIFI开启的状态下才注册广播
        boolean enabled = wifiManager.isWifiEnabled();
        if (enabled) {
            // The receiver's onReceive depends on the wifiManager field set just above.
            scanReceiver = new ScanResultReceiver(this);// 获取周围的无线列表
        }
        registerReceiver(scanReceiver,
                new IntentFilter("android.net.wifi.SCAN_RESULTS"));
        // 开启一次扫描
        if (wifiManager != null) {
            // The scan's completion broadcast is what drives ScanResultReceiver; when results are
            // empty, the receiver starts another scan.
            wifiManager.startScan();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(logTag,"onDestroy");
        if (intelligentThread != null) {
            intelligentThread = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag,"onStartCommand");
        // A null intent leaves the four values from any earlier start unchanged.
        if (null != intent) {
            loginMode = intent.getStringExtra("loginMode");
            module = intent.getStringExtra("module");
            manufacture = intent.getStringExtra("manufacture");
            softVersion = intent.getStringExtra("softVersion");
            Log.d(logTag,"loginMode=" + loginMode + ";module=" + module + ";softVersion=" + softVersion + ";manufacture=" + manufacture);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
