/*
 * Handles the WiFi setup screen: a back button and an apply button that validates the SSID and
 * password and sends them to the router. When AppContext reports debug mode, the SSID and password
 * go out as a map under tag 5521, and WifiSetResultListener handles the reply. Otherwise only the
 * password is sent under tag 1214, and WifiResultListener handles the reply. In both paths a
 * progress dialog is shown before the request is sent.
 */
package com.evletra.initialsetting;

import android.text.TextUtils;
import android.view.View;

import com.evletra.R;
import com.evletra.common.HomeNetUtil;
import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;
import com.evletra.scan.ScanManager;

import java.util.ArrayList;
import java.util.HashMap;

final class WifiClickListener implements View.OnClickListener {

	final InitialSettingWiFiActivity activity;

	WifiClickListener(InitialSettingWiFiActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.wifi_back_btn) {
			activity.onBackPressed();
		} else if (view.getId() == R.id.setting_wirelessapplybtn) {
			// An SSID that was not chosen falls back to the currently connected network from
			// ScanManager.
			if (TextUtils.isEmpty(activity.ssid)) {
				activity.ssid = ScanManager.getSsid();
			}
			activity.password = activity.passwordField.getText()
					.toString();
			if (activity.ssid.equals("") || activity.password.equals("")) {
				HomeNetUtil.showToast("WiFi名称和密码不能为空");
				return;
			} else {
				String checkPwd = HomeNetUtil.checkPassword(activity.password,
						activity.password);
				// Each HomeNetUtil check returns HomeNetUtil.okText on success and otherwise a
				// message that is shown as is; the password is checked before the name.
				if (!checkPwd.equals(HomeNetUtil.okText)) {
					HomeNetUtil.showToast(checkPwd);
					return;
				}
				String checkName = HomeNetUtil.checkWifiName(activity.ssid);
				if (!checkName.equals(HomeNetUtil.okText)) {
					HomeNetUtil.showToast(checkName);
					return;
				} else {
					InitialSettingWiFiActivity.createProgressDialog(activity, "WiFi连接时间可能需要20s,请耐心等待...");
					InitialSettingWiFiActivity.showProgressDialog(activity, true);
					if (AppContext.getInstance()
							.isDebug()) {
						HashMap<String, String> map = new HashMap<String, String>();
						if (activity.ssid != null) {
							// Removes every double-quote character, so the value "\"Home\"" is
							// sent as "Home".
							activity.ssid = activity.ssid.replaceAll("\"", "");
						}
						map.put("SSID", activity.ssid);
						map.put("PassWord", activity.password);
						MessageDispatcher.getInstance().sendZteRequest(null,
								5521, map,
								activity.resultListener);
					} else {
						ArrayList<RequestParams> parameters = new ArrayList<RequestParams>();
						RequestParams param = new RequestParams();
						// secType is fixed at "3", and no SSID is sent in this path, so only the
						// password is submitted.
						param.key = "secType";
						param.value = "3";
						parameters.add(param);
						param = new RequestParams();
						param.key = "pskSecret";
						param.value = activity.password;
						parameters.add(param);
						MessageDispatcher.getInstance().sendCpeRequest(null,
								1214, parameters,
								activity.connectListener);
					}
				}
			}
		}
	}
}
