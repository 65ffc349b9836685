/*
 * Positive-button handler of the broadband confirm dialog, sending the setting chosen on
 * InitialTPSettingPPPOEActivity. When connecting is true (the DHCP option) it asks for status with
 * no credentials; otherwise (PPPoE) it sends the username and password fields. Debug builds use
 * requests 5506 and 5503 answered by resultListener, while other builds go through an AuthManager
 * kept in routerInfo and answered by connectListener. Both branches then create and show the
 * progress dialog.
 */
package com.evletra.initialsetting;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.auth.AuthManager;
import com.evletra.router.RouterManager;

import java.util.HashMap;

final class PppoeConnectDialogListener implements DialogInterface.OnClickListener {

	final PppoeSettingClickListener owner;

	PppoeConnectDialogListener(PppoeSettingClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		if (owner.activity.connecting) {

			if (AppContext.getInstance().isDebug()) {
				MessageDispatcher.getInstance().sendZteRequest(null,
						5506,
						null, owner.activity.resultListener);
			} else {
				// The router version is worked out once: after a verified login it is the third
				// character of the matched template, for example "ab7x" gives "7", so the template
				// needs at least three characters; otherwise it comes from
				// RouterManager.getModelCode.
				if (TextUtils.isEmpty(owner.activity.routerVersion)) {
					if (RouterManager.verified) {
						owner.activity.routerVersion = TemplateMatchState
								.getInstance().matchedTemplate.substring(2, 3);
					} else {
						owner.activity.routerVersion = RouterManager
								.getModelCode();
					}
					owner.activity.routerInfo = new AuthManager(
							owner.activity.routerVersion);
				}
				// Covers a version that is already set while routerInfo is still null, so the call
				// that follows always has an AuthManager.
				if (owner.activity.routerInfo == null) {
					owner.activity.routerInfo = new AuthManager(
							owner.activity.routerVersion);
				}
				owner.activity.routerInfo
						.checkStatus(owner.activity.connectListener);
			}
			InitialTPSettingPPPOEActivity.createProgressDialog(owner.activity,
					"正在设置宽带连接信息...");
			InitialTPSettingPPPOEActivity.showProgressDialog(owner.activity,
					true);
		} else {

			if (AppContext.getInstance().isDebug()) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserName", owner.activity.usernameField.getText()
						.toString());
				params.put("Password", owner.activity.passwordField.getText()
						.toString());
				MessageDispatcher.getInstance().sendZteRequest(null,
						5503,
						params, owner.activity.resultListener);
			} else {
				// Same version lookup and AuthManager setup as in the DHCP branch.
				if (TextUtils.isEmpty(owner.activity.routerVersion)) {
					if (RouterManager.verified) {
						owner.activity.routerVersion = TemplateMatchState
								.getInstance().matchedTemplate.substring(2, 3);
					} else {
						owner.activity.routerVersion = RouterManager
								.getModelCode();
					}
					owner.activity.routerInfo = new AuthManager(
							owner.activity.routerVersion);
				}
				if (owner.activity.routerInfo == null) {
					owner.activity.routerInfo = new AuthManager(
							owner.activity.routerVersion);
				}
				owner.activity.routerInfo.login(
						owner.activity.usernameField.getText().toString(),
						owner.activity.passwordField.getText().toString(),
						owner.activity.connectListener);
			}
			InitialTPSettingPPPOEActivity.createProgressDialog(owner.activity,
					"正在设置宽带连接信息...");
			InitialTPSettingPPPOEActivity.showProgressDialog(owner.activity,
					true);
		}
	}

}
