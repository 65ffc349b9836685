/*
 * Handles login and registration results for WelcomeGuideActivity. what 0 falls back to
 * LoginActivity and flags it for the home-network hint on result codes 5 and 1; what 1 opens
 * FriendMainActivity; what 84 only stores the returned credentials on the activity. The activity
 * is held weakly, so messages that arrive after it is gone do nothing.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.ui.main.FriendMainActivity;

import java.lang.ref.WeakReference;

/**
 * WelcomeGuideActivity消息处理
 */
final class WelcomeGuideHandler extends Handler
{
	private WeakReference activityRef;

	public WelcomeGuideHandler(WelcomeGuideActivity activity)
	{
		activityRef = new WeakReference(activity);
	}

	public final void handleMessage(Message msg)
	{
		WelcomeGuideActivity activity = (WelcomeGuideActivity) activityRef.get();
		if (activity == null)
		{
			return;
		}

		switch (msg.what)
		{
		case 0:
			Intent loginIntent = new Intent(activity, LoginActivity.class);

			// 登录失败时,提示用户检查连接的网络是否为家庭网络
			if (msg.arg1 == 5 || msg.arg1 == 1)
			{
				loginIntent.putExtra("isShowHomeNet", true);
			}

			activity.startActivity(loginIntent);
			activity.finish();
			break;
		case 1:
			Intent intent = new Intent(activity, FriendMainActivity.class);
			intent.putExtra("isAutoReg", activity.isRegistering);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 84:
			// 保存返回的账号和密码
			if (msg.arg1 != -1)
			{
				activity.account = (String) msg.getData().get("videaccount");
				activity.password = (String) msg.getData().get("password");
				// arg1 of 0 marks an automatic registration; when what 1 later opens the main
				// screen, this flag is passed to it as isAutoReg.
				activity.isRegistering = msg.arg1 == 0;
			}
			break;
		}
	}
}
