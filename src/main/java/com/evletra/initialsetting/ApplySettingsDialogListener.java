/*
 * Turns a confirmed settings dialog into one router request built from the start activity's input
 * fields. Which of four request shapes is sent depends on the router type reported by
 * RouterManager and on the activity's loggedIn mode, which StartClickListener toggles. Every
 * branch stores the WiFi password on the activity and then shows a progress dialog. The reply goes
 * to the activity's connectListener, and StartNetResultListener handles the same three tags, later
 * using the stored username and password to join the WiFi.
 */
package com.evletra.initialsetting;

import android.content.DialogInterface;

import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;
import com.evletra.router.RouterManager;
import com.evletra.scan.ScanManager;

import java.util.ArrayList;

final class ApplySettingsDialogListener implements DialogInterface.OnClickListener {

	/**
	 * Owning click listener; its activity field supplies every input field read here and receives
	 * the stored credentials.
	 */
	final StartClickListener parent;

	ApplySettingsDialogListener(StartClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Records the currently connected SSID from ScanManager as the username, which
		// WifiConnectTask later passes to the WiFi connect call together with password.
		parent.activity.username = ScanManager.getSsid();
		// Exact, case-sensitive string match; any other router type, including null, takes the
		// second pair of request formats.
		if ("Tenda".equals(RouterManager.getNeType())) {
			// loggedIn mode sends only the new WiFi password, under tag 1221.
			if (parent.activity.loggedIn) {
				ArrayList<RequestParams> parameters1 = new ArrayList<RequestParams>();
				RequestParams param = new RequestParams();
				param.key = "ssid-pwd";
				param.value = parent.activity.routerField.getText()
						.toString();
				parameters1.add(param);
				// Stored on the activity because the later WiFi reconnect uses this same text as
				// the network key.
				parent.activity.password = parent.activity.routerField
						.getText().toString();
				MessageDispatcher.getInstance().sendCpeRequest(
						parent.activity, 1221, parameters1,
						parent.activity.connectListener);
				InitialSettingStartActivity.createProgressDialog(parent.activity, "正在设置网络信息...");
				InitialSettingStartActivity.showProgressDialog(parent.activity, true);
			} else {
				// Full mode sends the broadband account, the broadband password under the key
				// passward and the WiFi password, in that order, under tag 1219.
				ArrayList<RequestParams> parameters1 = new ArrayList<RequestParams>();
				RequestParams param = new RequestParams();
				param.key = "username";
				param.value = parent.activity.usernameField.getText()
						.toString();
				parameters1.add(param);
				param = new RequestParams();
				param.key = "passward";
				param.value = parent.activity.passwordField.getText()
						.toString();
				parameters1.add(param);
				param = new RequestParams();
				param.key = "ssid-pwd";
				param.value = parent.activity.routerField.getText()
						.toString();
				parameters1.add(param);
				parent.activity.password = parent.activity.routerField
						.getText().toString();
				MessageDispatcher.getInstance().sendCpeRequest(
						parent.activity, 1219,
						parameters1, parent.activity.connectListener);
				InitialSettingStartActivity.createProgressDialog(parent.activity, "正在设置网络信息...");
				InitialSettingStartActivity.showProgressDialog(parent.activity, true);
			}
		} else {
			// In this format loggedIn mode sends net_type "0" and WANT1 "2", plus the phone's MAC
			// address and the WiFi password, all under tag 1223.
			if (parent.activity.loggedIn) {
				ArrayList<RequestParams> parameters = new ArrayList<RequestParams>();
				RequestParams param = new RequestParams();
				param.key = "net_type";
				param.value = "0";
				parameters.add(param);
				param = new RequestParams();
				param.key = "WANT1";
				param.value = "2";
				parameters.add(param);
				param = new RequestParams();
				param.key = "MACC";
				param.value = ScanManager.getMacAddress();
				parameters.add(param);
				param = new RequestParams();
				param.key = "wirelesspassword";
				param.value = parent.activity.routerField.getText()
						.toString();
				parameters.add(param);
				MessageDispatcher.getInstance().sendCpeRequest(
						parent.activity, 1223, parameters,
						parent.activity.connectListener);
				parent.activity.password = parent.activity.routerField
						.getText().toString();
				InitialSettingStartActivity.createProgressDialog(parent.activity, "正在设置网络信息...");
				InitialSettingStartActivity.showProgressDialog(parent.activity, true);
			} else {
				// Full mode also uses tag 1223, but with net_type "2" and WANT1 "3", and it
				// appends the broadband password and account, for six parameters in total.
				ArrayList<RequestParams> parameters = new ArrayList<RequestParams>();
				RequestParams param = new RequestParams();
				param.key = "net_type";
				param.value = "2";
				parameters.add(param);
				param = new RequestParams();
				param.key = "WANT1";
				param.value = "3";
				parameters.add(param);
				param = new RequestParams();
				param.key = "MACC";
				param.value = ScanManager.getMacAddress();
				parameters.add(param);
				param = new RequestParams();
				param.key = "wirelesspassword";
				param.value = parent.activity.routerField.getText()
						.toString();
				parameters.add(param);
				param = new RequestParams();
				param.key = "password";
				param.value = parent.activity.passwordField.getText()
						.toString();
				parameters.add(param);
				param = new RequestParams();
				param.key = "username";
				param.value = parent.activity.usernameField.getText()
						.toString();
				parameters.add(param);
				parent.activity.password = parent.activity.routerField
						.getText().toString();
				MessageDispatcher.getInstance().sendCpeRequest(
						parent.activity, 1223, parameters,
						parent.activity.connectListener);
				InitialSettingStartActivity.createProgressDialog(parent.activity, "正在设置网络信息...");
				InitialSettingStartActivity.showProgressDialog(parent.activity, true);
			}
		}
	}
}
