/*
 * Routes login and registration results posted to LoginActivity onto its UI. what 0 shows the form
 * again and moves focus according to the result code in arg1; whats 1 and 4 open
 * FriendMainActivity and close the login screen; 6 resets the global login state; 84 hands a new
 * account to RegisterFirstActivity or shows an error toast. Messages that arrive after the
 * activity has been collected are dropped.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.ui.main.FriendMainActivity;

import java.lang.ref.WeakReference;

final class LoginHandler extends Handler
{
	/**
	 * Held weakly so that queued messages do not keep a destroyed activity alive.
	 */
	private WeakReference activityRef;

	public LoginHandler(LoginActivity activity)
	{
		activityRef = new WeakReference(activity);
	}

	public final void handleMessage(Message msg)
	{
		LoginActivity activity = (LoginActivity) activityRef.get();
		if (activity == null)
		{
			return;
		}

		switch (msg.what)
		{
		case 0:
			// Result codes 5 and 1 also run enableHomeNetCheck first, and every result then shows
			// the login form again.
			if (msg.arg1 == 5 || msg.arg1 == 1)
			{
				activity.enableHomeNetCheck();
			}
			activity.showLoginLayout(true);
			// 按登录结果设置焦点
			if (msg.arg1 == 3)
			{
				activity.passwordEdit.requestFocus();
			}
			else if (msg.arg1 == 2)
			{
				activity.usernameEdit.requestFocus();
			}
			else
			{
				activity.loginButton.requestFocus();
			}
			break;
		case 1:
			Intent loginIntent = new Intent(activity, FriendMainActivity.class);
			activity.startActivity(loginIntent);
			activity.finish();
			break;
		// Unlike what 1, a force-logout dialog that is still showing is dismissed first, so it is
		// not left attached to the finishing activity.
		case 4:
			if (activity.forceLogoutDialog != null && activity.forceLogoutDialog.isShowing()) {
				activity.forceLogoutDialog.dismiss();
			}
			Intent intent = new Intent(activity, FriendMainActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 6:
			// Resets SdkConfig.loginState to -1 before the login form shows again.
			SdkConfig.loginState = -1;
			activity.showLoginLayout(true);
			break;
		case 84:
			// 注册: the new account and its password are logged in by RegisterFirstActivity
			if (msg.arg1 != -1)
			{
				Intent registerIntent = new Intent(activity, RegisterFirstActivity.class);
				registerIntent.putExtra("videaccount", (String) msg.getData().get("videaccount"));
				registerIntent.putExtra("password", (String) msg.getData().get("password"));
				activity.startActivity(registerIntent);
				activity.finish();
			}
			else if (msg.obj != null)
			{
				SystemUtil.showToast((String) msg.obj);
			}
			break;
		}
	}
}
