/*
 * Handles the skip and login buttons of the initial setting screen. Skip clears
 * RouterManager.verified and hands off to the activity's skipLogin. Login stores the username in
 * activity.version and the password in activity.sessionId. It then either sends the debug request
 * straight to resultListener, or shows a cancellable loading dialog and sends request 1000, whose
 * answer goes to connectListener.
 */
package com.evletra.initialsetting;

import android.text.TextUtils;
import android.view.View;

import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.common.LoadingDialog;
import com.evletra.router.RouterManager;
import com.res.ViewIds;

import java.util.HashMap;

final class LoginClickListener implements View.OnClickListener {

	final StartInitialSettingActivity activity;

	LoginClickListener(StartInitialSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == ViewIds.skipLoginButton) {
			RouterManager.verified = false;
			activity.skipLogin();
		} else if (id == ViewIds.loginButton) {
			// A new login takes the answers again after an earlier one was cancelled
			activity.confirmed = false;
			// Empty fields fall back to the default "admin" credentials
			if (TextUtils.isEmpty(activity.usernameField.getText()))
				activity.version = "admin";
			else
				activity.version = activity.usernameField.getText().toString();
			// Same rule for the password: TextUtils.isEmpty treats null and "" alike, so a login
			// with both fields blank sends admin/admin.
			if (TextUtils.isEmpty(activity.passwordField.getText()))
				activity.sessionId = "admin";
			else
				activity.sessionId = activity.passwordField.getText().toString();
			// Debug sends login request 5001 with the credentials. Normal mode sends request 1000
			// without them and passes connectListener.
			if (AppContext.getInstance().isDebug()) {
				RouterManager.verified = true;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("CPELoginID", activity.version);
				params.put("CPELoginPW", activity.sessionId);
				MessageDispatcher.getInstance().sendZteRequest(null,
						5001, params,
						activity.resultListener);
			} else {
				RouterManager.setSmart(false);
				// The dialog's button is wired to LoginCancelClickListener, which dismisses this
				// dialog and sets the field back to null; touching outside does not close it.
				activity.loadingDialog = new LoadingDialog(activity, "正在登录,请耐心等待...").setButtonListener(new LoginCancelClickListener(this));
				activity.loadingDialog.setCanceledOnTouchOutside(false);
				activity.loadingDialog.show();
				
                RouterManager.verified = true;
				MessageDispatcher.getInstance().sendCpeRequest(null, 1000,
						null, activity.connectListener);
			}
		}
	}

}
