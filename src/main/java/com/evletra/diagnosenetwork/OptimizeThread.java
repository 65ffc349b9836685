/*
 * Logs in to the router, reads the Wi-Fi SSID and passphrase, and starts an interference scan
 * whose results OptimizeProgressListener turns into a channel change. The package-private fields
 * are shared state: the listener writes channel, attempts and cipher, and OptimizeAsyncTask reads
 * ssid, password and cipher to reconnect.
 */
package com.evletra.diagnosenetwork;

import android.app.Application;
import android.util.Log;

import com.evletra.app.AppContext;
import com.evletra.app.Response;
import com.evletra.app.ResultItem;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.LoginBaseThread;
import com.evletra.common.WifiCipher;
import com.evletra.router.RouterManager;
import com.evletra.login.flow.RouterLoginManager;
import com.evletra.scan.ScanManager;
import com.evletra.ztelib.webd.GetInstRequest;
import com.evletra.ztelib.webd.InstMapResult;
import com.evletra.ztelib.webd.Result;

/**
 * 线程登录路由器，扫描干扰后优化信道
 */
public final class OptimizeThread extends LoginBaseThread {

    int channel;
    int attempts;
    String ssid;
    String password;
    WifiCipher cipher = null;

    public OptimizeThread(String name, Application application) {
        super(name, application);
    }

    @Override
    public final void run() {
        // If automatic login fails, the thread only logs it; no scan starts.
        if (login(false)) {
            // Optimize start...
            if (AppContext.getInstance().isDebug()
                    || RouterManager.checkPage(1216)) {

                ssid = ScanManager.getSsid();
                if (AppContext.getInstance().isDebug()) {
                    Result result = GetInstRequest.create("OBJ_WLANPSK_ID",
                            "IGD.LD1.WLAN1.PSK1").execute();

                    // The passphrase stays null when the request does not return an InstMapResult.
                    password = result instanceof InstMapResult
                            ? ((InstMapResult) result).getMap().get(
                                    "KeyPassphrase").toString() : null;
                } else {
                    Response result2 = RouterLoginManager.queryIfDeviceKnown(
                            1102, null);
                    if (result2 != null && result2.success) {
                        password = ((ResultItem) result2.getData(1).get("pskSecret")).getText();
                    }
                }

                // Without both an SSID and a password, nothing is scanned and no message is shown.
                if (ssid != null && password != null) {
                    new ChannelScanner(AppContext.getInstance()
                            .getApplication(), ScanManager.getBssid(),
                            new OptimizeProgressListener(this)).startScan();
                }
            } else {
                HomeNetUtil.showToast("该路由器暂不支持优化操作！");
            }

        } else {
            Log.i("OptimizeDisturbThread", "自动登录失败");
        }
    }

}
