/*
 * Handles replies for the broadband setup flow of InitialSettingPPPOEActivity, chaining requests
 * by tag. A successful 5514 reply leads to a 5506 request when the activity's connecting flag is
 * set, and otherwise to a 5503 request carrying the account and password fields. Final replies
 * hide the progress dialog and then either open the internet screen or show an error. Codes 9701
 * and 9702 clear the ready flag and start an automatic router login.
 */
package com.evletra.initialsetting;

import com.evletra.common.HomeNetUtil;
import com.evletra.common.LoginManager;
import com.evletra.app.AppContext;
import com.evletra.app.DataBuffer;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ZteResultCallback;

import java.util.HashMap;

final class PppoeResultListener implements ZteResultCallback {

	final InitialSettingPPPOEActivity activity;

	PppoeResultListener(InitialSettingPPPOEActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(int tag, DataBuffer data)
	{
		switch (tag) {
		// Tag 5503 breaks out of the switch to the shared handling after it; every other case
		// returns first, so only this reply can show the dial-error message.
		case 5503:
			break;
		case 5506:
			InitialSettingPPPOEActivity.showProgressDialog(activity, false);
			if (data.done) {
				activity.openInternet();
				return;
			}
			// When done is false, data.count is switched on as the failure code.
			switch (data.count) {
			case 9701:
			case 9702:
				HomeNetUtil.showToast("请先登录路由器！");
				AppContext.getInstance().setReady(false);
				new LoginManager(activity, AppContext.getInstance(), null)
						.autoLogin();
				return;
			default:
				HomeNetUtil.showToast("动态获取IP方式设置失败，请重新设置");
				return;
			}
		case 5514:
			if (data.done) {
				if (activity.connecting) {
					MessageDispatcher.getInstance().sendZteRequest(null, 5506,
							null, activity.resultListener);
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("UserName", activity.usernameField.getText()
						.toString());
				map.put("Password", activity.passwordField.getText()
						.toString());
				MessageDispatcher.getInstance().sendZteRequest(null, 5503, map,
						activity.resultListener);
				return;
			}
			// A failed 5514 reply ends the chain here, so neither follow-up request is sent.
			InitialSettingPPPOEActivity.showProgressDialog(activity, false);
			HomeNetUtil.showToast("设置路由器信息失败！");
			return;
		default:
			return;
		}
		InitialSettingPPPOEActivity.showProgressDialog(activity, false);
		if (data.done) {
			activity.openInternet();
		} else {
			switch (data.count) {
			case 9701:
			case 9702:
				HomeNetUtil.showToast("请先登录路由器！");
				AppContext.getInstance().setReady(false);
				new LoginManager(activity, AppContext.getInstance(), null)
						.autoLogin();
				break;
			default:
				HomeNetUtil.showToast("宽带拨号设置错误，请重新设置");
				break;
			}
		}
	}

}
