/*
 * Builds and shows the router reboot prompt when it receives message 0, which WifiResultListener
 * posts through the activity's uiHandler after a WiFi password change. OK goes to
 * RebootConfirmListener and cancel goes to RebootCancelListener; any other message is ignored.
 */
package com.evletra.initialsetting;

import android.os.Handler;
import android.os.Message;

import com.evletra.StringResources;
import com.evletra.dialog.CustomDialog;

final class RouterRebootHandler extends Handler {

	final InitialSettingWiFiActivity activity;

	RouterRebootHandler(InitialSettingWiFiActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 0:
			// A new dialog replaces whatever loadingDialog the activity held, and touching outside
			// it cancels it without choosing either button.
			activity.loadingDialog = new CustomDialog(activity);
			activity.loadingDialog
					.setTitle(StringResources.deviceInitialSettingRouterReboot);
			activity.loadingDialog.setMessage(StringResources.rebootRouterInfo);
			activity.loadingDialog.showAlertIcon();
			activity.loadingDialog.setNegativeButton(StringResources.cancelText,
					new RebootCancelListener(this));
			activity.loadingDialog.setPositiveButton(StringResources.okText,
					new RebootConfirmListener(this));
			activity.loadingDialog.setCanceledOnTouchOutside(true);
			activity.loadingDialog.show();
			break;
		default:
			break;
		}
	}
}
