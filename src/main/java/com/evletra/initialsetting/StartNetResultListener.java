/*
 * Receives the replies to the three settings requests sent by ApplySettingsDialogListener. On
 * success it starts WifiConnectTask, which joins the WiFi with the credentials stored on the
 * activity.
 */
package com.evletra.initialsetting;

import com.evletra.common.HomeNetUtil;
import com.evletra.app.AppContext;
import com.evletra.app.Response;
import com.evletra.app.ResultCallback;
import com.evletra.router.RouterManager;

final class StartNetResultListener implements ResultCallback {

	final InitialSettingStartActivity activity;

	StartNetResultListener(InitialSettingStartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(int tag, Response data)
	{
		switch (tag) {
		case 1219:
		case 1221:
		case 1223:
			InitialSettingStartActivity.showProgressDialog(activity, false);
			// A null response is treated as lost connectivity: the app is marked not ready and the
			// router not checked, so a new login is required.
			if (data == null) {
				HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
				AppContext.getInstance().setReady(false);
				RouterManager.setChecked(false);
				break;
			}

			if (data.success) {
				boolean isDebug = AppContext.getInstance().isDebug();
				activity.loginInfo = new WifiConnectTask(activity);
				activity.loginInfo.execute();
				InitialSettingStartActivity.createProgressDialog(activity, "正在连接WiFi...");
				InitialSettingStartActivity.showProgressDialog(activity, true);
				break;
			}
			// A non-null response that reports failure only shows a toast and leaves all state as
			// it was.
			HomeNetUtil.showToast("设置网络连接信息失败！");
			break;
		default:
			break;
		}
	}
}
