package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;

import java.lang.ref.WeakReference;

/**
 * RegisterBindPhoneActivity消息处理: results of the auth code request and of the phone binding
 * (message 80, result in arg1, the same codes as PhoneBindHandler).
 */
final class RegisterHandler extends Handler
{
	private WeakReference activityRef;

	public RegisterHandler(RegisterBindPhoneActivity activity)
	{
		activityRef = new WeakReference(activity);
	}

	public final void handleMessage(Message msg)
	{
		RegisterBindPhoneActivity activity = (RegisterBindPhoneActivity) activityRef.get();
		if (activity == null)
		{
			return;
		}

		if (msg.what != 80)
		{
			return;
		}
		switch (msg.arg1)
		{
		case 7:
			// 验证码已发送: the code field shows and the next button now checks the code.
			SystemUtil.showToast(activity.getString(R.string.phone_bind_validation_send));
			activity.authCodeEdit.setVisibility(View.VISIBLE);
			activity.authCodeEdit.requestFocus();
			activity.bindStep = 1;
			activity.pendingCount = 61;
			activity.scheduleRetry();
			break;
		case 11:
			// 绑定成功, registration goes on with the photo and name.
			activity.dismissProgress();
			SystemUtil.showToast(activity.getString(R.string.phone_bind_success));
			activity.handler.removeCallbacksAndMessages(null);
			activity.startActivity(new Intent(activity, RegisterPhotoNameActivity.class));
			activity.finish();
			break;
		case 6:
			activity.dismissProgress();
			activity.authCodeButton.setEnabled(true);
			SystemUtil.showToast(activity.getString(R.string.network_disabled));
			break;
		case 8:
			activity.dismissProgress();
			activity.authCodeButton.setEnabled(true);
			SystemUtil.showToast(activity.getString(R.string.phone_bind_account_not_exist));
			break;
		case 9:
			activity.dismissProgress();
			activity.authCodeButton.setEnabled(true);
			SystemUtil.showToast(activity.getString(R.string.phone_bind_phone_bind_other_account));
			break;
		case 10:
			activity.dismissProgress();
			activity.authCodeButton.setEnabled(true);
			SystemUtil.showToast(activity.getString(R.string.phone_bind_account_bind_other_phone));
			break;
		default:
			activity.dismissProgress();
			activity.authCodeButton.setEnabled(true);
			break;
		}
	}
}
