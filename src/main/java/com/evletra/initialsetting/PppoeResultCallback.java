/*
 * Handles debug-mode replies to the broadband setting requests, 5503 for PPPoE and 5506 for DHCP,
 * and ignores any other code. Each reply hides the progress dialog. A done reply then opens the
 * next page, and a failed one shows a toast chosen by DataBuffer.count.
 */
package com.evletra.initialsetting;

import com.evletra.app.AppContext;
import com.evletra.app.DataBuffer;
import com.evletra.app.ZteResultCallback;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.LoginManager;

final class PppoeResultCallback implements ZteResultCallback {

	final InitialTPSettingPPPOEActivity activity;

	PppoeResultCallback(InitialTPSettingPPPOEActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int i, DataBuffer DataBuffer) {
		switch (i) {
		case 5503:
			InitialTPSettingPPPOEActivity.showProgressDialog(activity, false);
			if(DataBuffer.done) {
				activity.openNextPage();
				return;
			}
			switch (DataBuffer.count) {
			// Codes 9701 and 9702 are handled alike: the app is marked not ready and an automatic
			// login is started before the user retries.
			case 9701:
				HomeNetUtil.showToast("请先登录路由器！");
				AppContext.getInstance().setReady(false);
				new LoginManager(activity, AppContext.getInstance(),
						null).autoLogin();
				break;
			case 9702:
				HomeNetUtil.showToast("请先登录路由器！");
				AppContext.getInstance().setReady(false);
				new LoginManager(activity, AppContext.getInstance(),
						null).autoLogin();
				break;
			default:
				HomeNetUtil
				.showToast("宽带拨号设置错误，请重新设置");
				break;
			}
			break;
		case 5506:
			InitialTPSettingPPPOEActivity.showProgressDialog(activity, false);
			if(DataBuffer.done) {
				activity.openNextPage();
				return;
			}
			switch (DataBuffer.count) {
			case 9701:
				HomeNetUtil.showToast("请先登录路由器！");
				AppContext.getInstance().setReady(false);
				new LoginManager(activity, AppContext.getInstance(),
						null).autoLogin();
				break;
			case 9702:
				HomeNetUtil.showToast("请先登录路由器！");
				AppContext.getInstance().setReady(false);
				new LoginManager(activity, AppContext.getInstance(),
						null).autoLogin();
				break;
			// Any other failure code gets a mode-specific error toast and the page stays open.
			default:
				HomeNetUtil
				.showToast("动态获取IP方式设置失败，请重新设置");
				break;
			}
			break;
		}
	}

}
