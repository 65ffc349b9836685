/*
 * Handles Wi-Fi scan results for IntelligentService. It looks for the scan entry whose BSSID
 * equals that of the connected access point, converts that entry's frequency to a channel and
 * starts IntelligentThread with it, reading and writing the service's package-private fields
 * directly. Once a non-empty result list arrives, the receiver unregisters itself: either the
 * thread has started, or the user is logged out and asked to log in again. An empty list triggers
 * another scan.
 */
package com.evletra.intelligentmatch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.evletra.app.AppContext;
import com.evletra.common.HomeNetUtil;
import com.evletra.router.RouterManager;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 监听WiFi扫描结果
 *
 */
final class ScanResultReceiver extends BroadcastReceiver {
    final IntelligentService service;
    ScanResultReceiver(IntelligentService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // unregisterScanReceiver nulls wifiManager, so a broadcast arriving after that is ignored.
        if (service.wifiManager != null) {
            List<ScanResult> scanResults = service.wifiManager.getScanResults();
            if (scanResults != null && scanResults.size() != 0) {
                Iterator<ScanResult> iterator = scanResults.iterator();
                while (iterator.hasNext()) {
                    ScanResult result = iterator.next();
                    int frequency = result.frequency;
                    // Example: 2437 MHz is at index 6, giving channel 6. A frequency not in the
                    // table, such as any 5 GHz one, gives -1, which becomes the string "-1" if
                    // that entry is the match.
                    int channel = IntelligentService.channelFrequencies.indexOf(frequency);

                    // 判断扫描到的是否为当前连接的WiFi
                    WifiManager wifiManager = (WifiManager) AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    String bssid = null;
                    if (connectionInfo != null) {
                        // Both BSSIDs are lower-cased under Locale.US, so a difference in the case
                        // of the reported hex digits does not block a match.
                        bssid = connectionInfo.getBSSID() != null ? connectionInfo.getBSSID().toLowerCase(Locale.US) : null;
                    }
                    // A null or empty connected BSSID matches no entry, which sends the flow to
                    // the logout path after the loop.
                    boolean flag = bssid == null || bssid.length() == 0;
                    if (!flag && result.BSSID.toLowerCase(Locale.US).equals(bssid.toLowerCase(Locale.US))) {
                        Log.d(service.logTag, "当前的WiFi信道=" + channel);
                        service.channel = Integer.toString(channel);

                        // 执行智能匹配
                        service.intelligentThread = new IntelligentThread(service.channel, service.manufacture, service.loginMode, service.module, service.softVersion);
                        service.intelligentThread.start();
                        // Unregistering right after the thread starts keeps later scan broadcasts
                        // from launching a second one.
                        service.unregisterScanReceiver();
                        return;
                    }
                }

                // Reached when no entry matched the connected BSSID. The logged-in flag is cleared
                // and the service stops itself without running any matching.
                service.unregisterScanReceiver();

                // 重新登录
                RouterManager.setLoggedIn(false);

                HomeNetUtil.showToast("请重新登录进行智能匹配");

                service.stopSelf();
                return;
            }
            else {
                // An empty or null list leaves the receiver registered and requests another scan,
                // so it keeps retrying until results arrive.
                service.wifiManager.startScan();
            }
        }
    }
}
