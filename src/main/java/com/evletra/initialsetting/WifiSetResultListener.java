/*
 * Handles the reply to the debug-mode WiFi request (tag 5521) sent by WifiClickListener by
 * starting a new InitialSettingWiFiTask with WPA and connecting set to false. The reply data is
 * never inspected, so success and failure lead to the same reconnect.
 */
package com.evletra.initialsetting;

import com.evletra.common.WifiCipher;
import com.evletra.app.DataBuffer;
import com.evletra.app.ZteResultCallback;

final class WifiSetResultListener implements ZteResultCallback {

	final InitialSettingWiFiActivity activity;

	WifiSetResultListener(InitialSettingWiFiActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(int tag, DataBuffer data)
	{
		switch (tag) {
		case 5521:
			activity.wifiScanner = WifiCipher.WIFICIPHER_WPA;
			activity.connecting = false;
			activity.wifiInfo = new InitialSettingWiFiTask(activity);
			activity.wifiInfo.execute();
			break;
		default:
			break;
		}
	}
}
