/*
 * Confirm handler for the router reboot prompt. It shows a progress dialog and then sends tag 1008
 * with no parameters to the WiFi activity's connectListener. WifiResultListener handles that tag
 * by resetting the session and reconnecting.
 */
package com.evletra.initialsetting;

import android.content.DialogInterface;

import com.evletra.app.MessageDispatcher;

final class RebootConfirmListener implements DialogInterface.OnClickListener {

	final RouterRebootHandler handler;

	RebootConfirmListener(RouterRebootHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		InitialSettingWiFiActivity.createProgressDialog(handler.activity, "正在重启路由器");
		InitialSettingWiFiActivity.showProgressDialog(handler.activity, true);
		MessageDispatcher.getInstance().sendCpeRequest(null,
				1008, null, handler.activity.connectListener);
	}
}
