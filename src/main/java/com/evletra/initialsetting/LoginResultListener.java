/*
 * Handles the login reply, id 5001, for StartInitialSettingActivity. On success it saves the login
 * info, opens InitialTPSettingPPPOEActivity and calls goBack. On failure it only hides the loading
 * view and shows a toast asking the user to log in again. Other ids are ignored.
 */
package com.evletra.initialsetting;

import android.content.Intent;

import com.evletra.app.DataBuffer;
import com.evletra.app.ZteResultCallback;
import com.evletra.common.HomeNetUtil;

final class LoginResultListener implements ZteResultCallback {
	final StartInitialSettingActivity activity;
	LoginResultListener(StartInitialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int messageId, DataBuffer data) {
		switch (messageId) {
		case 5001:
			if (data.done) {
				activity.dismissLoading();
				activity.saveLoginInfo();
				Intent intent = new Intent(activity, InitialTPSettingPPPOEActivity.class);
				activity.startActivity(intent);
				activity.goBack();
			} else {
				activity.dismissLoading();
				HomeNetUtil.showToast("登录失败，请重新登录");
			}
			break;
		}
	}
}
