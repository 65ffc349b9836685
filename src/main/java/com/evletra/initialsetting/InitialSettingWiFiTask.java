/*
 * Joins the chosen Wi-Fi network off the UI thread, then reacts on the UI thread by reading and
 * writing flags on the owning activity. connectWifi runs in the background and records the outcome
 * in the activity's connecting field rather than in the task result. onPostExecute branches on
 * that field, either continuing to the internet setup step or reporting failure.
 */
package com.evletra.initialsetting;

import android.os.AsyncTask;

import com.evletra.app.AppContext;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.WifiConnector;

public final class InitialSettingWiFiTask extends AsyncTask {
    final InitialSettingWiFiActivity activity;

    // 构造
    public InitialSettingWiFiTask(InitialSettingWiFiActivity activity) {
        this.activity = activity;
    }

    private Integer connectWifi() {
        AppContext.getInstance().setLoginRequired(true);
        // If a scan is still flagged as running, this waits a fixed 5 seconds; an interrupt only
        // logs the stack trace, and the connection attempt still goes ahead.
        if (activity.scanning) { // 需要等待wifi扫描完成
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        // 处理连接Wi-Fi
        activity.connecting = WifiConnector.getInstance().connectWifi(activity.ssid, activity.password, activity.wifiScanner);
        // Always null, so onPostExecute gets null; the real outcome travels through
        // activity.connecting instead.
        return null;
    }

    @Override
    protected final Object doInBackground(Object... strings) {
        return this.connectWifi();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Integer) result);
        if (activity.connecting) {
            InitialSettingWiFiActivity.showProgressDialog(activity, false);

            AppContext.getInstance().setChannelId(activity.password); // Save password
            activity.scanning = false;
            activity.openInternet();
        } else {
            // Setting failed, let the user set it again
            InitialSettingWiFiActivity.showProgressDialog(activity, false);
            HomeNetUtil.showToast("设置WiFi名称或者密码失败，请重新设置！");
            // Failure leaves the page only when a scan was flagged, and it clears that flag first.
            if (activity.scanning) {
                activity.scanning = false;
                activity.onBackPressed();
            }
        }
    }
}
