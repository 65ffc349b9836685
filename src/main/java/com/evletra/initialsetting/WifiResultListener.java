/*
 * Processes router replies for the WiFi setup screen. Tag 1008 follows a reboot and resets the
 * shared AppContext state before reconnecting. Tag 1214 follows a WiFi password change and either
 * reconnects at once or asks, through message 0 on uiHandler, whether to reboot the router. Each
 * reconnect starts a new InitialSettingWiFiTask with WPA and connecting set to false.
 */
package com.evletra.initialsetting;

import com.evletra.common.HomeNetUtil;
import com.evletra.common.WifiCipher;
import com.evletra.app.AppContext;
import com.evletra.app.Response;
import com.evletra.app.ResultCallback;
import com.evletra.router.RouterManager;

final class WifiResultListener implements ResultCallback {

	final InitialSettingWiFiActivity activity;

	WifiResultListener(InitialSettingWiFiActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(int tag, Response data)
	{
		switch (tag) {
		case 1008:
			// After a reboot, clearing ready, secure and debug and emptying the channel id drops
			// the earlier session state before a new progress dialog and scanning task start.
			InitialSettingWiFiActivity.showProgressDialog(activity, false);
			AppContext.getInstance().setReady(false);
			AppContext.getInstance().setSecure(false);
			AppContext.getInstance().setDebug(false);
			AppContext.getInstance().setChannelId("");
			InitialSettingWiFiActivity.createProgressDialog(activity, "WiFi连接时间可能需要20s,请耐心等待...");
			InitialSettingWiFiActivity.showProgressDialog(activity, true);
			activity.scanning = true;
			activity.wifiScanner = WifiCipher.WIFICIPHER_WPA;
			activity.connecting = false;
			activity.wifiInfo = new InitialSettingWiFiTask(activity);
			activity.wifiInfo.execute();
			break;
		case 1214:
			// A null response hides the progress dialog and marks the app not ready and the router
			// not checked, so the user must log in again.
			if (data == null) {
				InitialSettingWiFiActivity.showProgressDialog(activity, false);
				HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
				AppContext.getInstance().setReady(false);
				RouterManager.setChecked(false);
				break;
			}
			if (data.success) {
				// When retryable is false the phone reconnects directly. When it is true the
				// progress dialog is hidden, secure is set and message 0 is posted, which
				// RouterRebootHandler shows as the reboot prompt.
				if (!data.retryable) {
					activity.wifiScanner = WifiCipher.WIFICIPHER_WPA;
					activity.connecting = false;
					activity.wifiInfo = new InitialSettingWiFiTask(activity);
					activity.wifiInfo.execute();
				} else {
					InitialSettingWiFiActivity.showProgressDialog(activity, false);
					AppContext.getInstance().setSecure(true);
					activity.uiHandler.sendMessage(activity.uiHandler
							.obtainMessage(0));
				}
			} else {
				// Error 10003 is handled exactly like success; any other error only hides the
				// progress dialog and shows a failure toast.
				if (data.errorCode == 10003) {
					if (!data.retryable) {
						activity.wifiScanner = WifiCipher.WIFICIPHER_WPA;
						activity.connecting = false;
						activity.wifiInfo = new InitialSettingWiFiTask(activity);
						activity.wifiInfo.execute();
					} else {
						InitialSettingWiFiActivity.showProgressDialog(activity, false);
						AppContext.getInstance().setSecure(true);
						activity.uiHandler.sendMessage(activity.uiHandler
								.obtainMessage(0));
					}
				} else {
					InitialSettingWiFiActivity.showProgressDialog(activity, false);
					HomeNetUtil.showToast("WiFi密码修改失败！");
				}
			}
			break;
		default:
			break;
		}
	}
}
