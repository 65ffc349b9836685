/*
 * Handles replies to ids 1219 and 1221, which ConfirmDialogClickListener sends outside debug mode,
 * with the same logic for both. Every outcome first hides the progress dialog. A null reply clears
 * the app and router readiness flags, a successful reply calls openInternet, and a failed reply
 * shows a toast.
 */
package com.evletra.initialsetting;

import com.evletra.app.AppContext;
import com.evletra.app.Response;
import com.evletra.app.ResultCallback;
import com.evletra.common.HomeNetUtil;
import com.evletra.router.RouterManager;

final class PppoeCallback implements ResultCallback {
	final InitialSettingPPPOEActivity activity;
	PppoeCallback(InitialSettingPPPOEActivity initialSettingPPPOEActivity) {
		this.activity = initialSettingPPPOEActivity;
	}

	@Override
	public final void onResult(int messageId, Response result) {
		switch (messageId) {
		case 1219 :
			// A null Response clears both AppContext readiness and RouterManager's checked flag,
			// and the toast asks the user to check the network and log in to the device.
			if (result == null) {
				InitialSettingPPPOEActivity.showProgressDialog(activity, false);
				HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
				AppContext.getInstance().setReady(false);
				RouterManager.setChecked(false);
			} else if (result.success) {
				InitialSettingPPPOEActivity.showProgressDialog(activity, false);
				activity.openInternet();
			} else {
				InitialSettingPPPOEActivity.showProgressDialog(activity, false);
				HomeNetUtil.showToast("设置网络连接信息失败！");
			}
			break;
		case 1221 :
			if (result == null) {
				InitialSettingPPPOEActivity.showProgressDialog(activity, false);
				HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
				AppContext.getInstance().setReady(false);
				RouterManager.setChecked(false);
			} else if (result.success) {
				InitialSettingPPPOEActivity.showProgressDialog(activity, false);
				activity.openInternet();
			} else {
				InitialSettingPPPOEActivity.showProgressDialog(activity, false);
				HomeNetUtil.showToast("设置网络连接信息失败！");
			}
			break;
		}
	}
}
