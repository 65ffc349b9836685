/*
 * Runs on the UI thread for PhoneBindActivity and turns its messages into screen changes: message
 * -5 drives a one-second resend countdown that reposts itself, and message 80 carries a bind or
 * unbind result code in arg1. Each handled result code (6 to 12) first calls
 * PhoneBindActivity.resetLastSendTime and then shows a toast. The success codes also update
 * SdkConfig.currentUser, report the change through ImsCommands.updateUserInfo and finish the
 * activity. The handler reads and writes the activity's package-level fields directly.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.sdk.message.ImsCommands;

import java.lang.ref.WeakReference;

final class PhoneBindHandler extends Handler {
	/**
	 * Held weakly so that delayed countdown messages do not keep a closed activity alive;
	 * handleMessage drops a message once the activity has been collected.
	 */
	private WeakReference activityRef;

	public PhoneBindHandler(PhoneBindActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message message) {
		PhoneBindActivity activity = (PhoneBindActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		switch (message.what) {
		case -5:
			// Decrements before display, so with countdown 3 the hint reads "(2s)". Each tick also
			// keeps the send button disabled and dimmed to alpha 120.
			activity.countdown--;
			activity.sendButton.setEnabled(false);
			activity.hintView.setText(activity
					.getString(R.string.reg_resend_validation) + "("
					+ activity.countdown + "s)");
			activity.sendButton.getBackground().setAlpha(120);
			if (activity.countdown > 0) {
				// Clearing queued -5 messages before reposting keeps a single one-second chain
				// running, even if the countdown was started twice.
				activity.handler.removeMessages(-5);
				Message msg = activity.handler.obtainMessage(-5);
				activity.handler.sendMessageDelayed(msg, 1000);
			} else {
				// On reaching 0 the counter is reset to 61, so the next countdown's first
				// decremented tick shows 60s. The button is re-enabled at alpha 230 and the hint
				// loses its seconds suffix.
				activity.countdown = 61;
				activity.sendButton.setEnabled(true);
				activity.hintView.setText(activity
						.getString(R.string.reg_resend_validation));
				activity.sendButton.getBackground().setAlpha(230);
			}

			break;

		case 80:
			switch (message.arg1) {
			case 11:
				PhoneBindActivity.resetLastSendTime(activity);
				SystemUtil.showToast(activity.getString(R.string.phone_bind_success));
				Logger.info(PhoneBindActivity.TAG, "[phone bind]success!");
				// The newly bound number is taken from inputPhone and sent to the server, and the
				// countdown is stopped before closing.
				SdkConfig.currentUser.setMobile(activity.inputPhone);
				ImsCommands.updateUserInfo("mobile");
				activity.handler.removeMessages(-5);
				activity.finish();
				break;
			case 6:
				PhoneBindActivity.resetLastSendTime(activity);
				SystemUtil.showToast(activity.getString(R.string.network_disabled));
				break;
			case 7:
				PhoneBindActivity.resetLastSendTime(activity);
				SystemUtil.showToast(activity.getString(R.string.phone_bind_validation_send));
				PhoneBindActivity.switchToValidationStage(activity);
				break;
			case 8:
				PhoneBindActivity.resetLastSendTime(activity);
				SystemUtil.showToast(activity.getString(R.string.phone_bind_account_not_exist));
				break;
			case 9:
				PhoneBindActivity.resetLastSendTime(activity);
				SystemUtil.showToast(activity.getString(R.string.phone_bind_phone_bind_other_account));
				break;
			case 10:
				PhoneBindActivity.resetLastSendTime(activity);
				SystemUtil.showToast(activity.getString(R.string.phone_bind_account_bind_other_phone));
				break;

			case 12:
				PhoneBindActivity.resetLastSendTime(activity);
				SystemUtil.showToast(activity.getString(R.string.phone_bind_unbind_success));
				Logger.info(PhoneBindActivity.TAG, "[phone unbind]success!");
				// When the user has a video account, the stored last-login entry is re-keyed. The
				// old account name is removed from the session helper and the local store, and the
				// entry is renamed to the video account. It is then updated if that name is
				// already known, or inserted otherwise, and recorded as last_login with a
				// synchronous commit.
				if (!TextUtils.isEmpty(SdkConfig.currentUser.getVideoAccount())) {
					AccountInfo account = SystemUtil.getLastLoginUser();
					activity.sdk.getSessionHelper().removeAccount(account.getAccount());
					activity.sdkCore.deleteUserAccount(account.getAccount());
					account.setAccount(SdkConfig.currentUser.getVideoAccount());
					if (activity.sdk.getSessionHelper().containsAccount(
							account.getAccount())) {

						activity.sdkCore.updateUserAccount(account.getAccount(),
								account.toContentValues());
					} else {
						activity.sdkCore.insertUserAccount(account.toContentValues());
					}

					activity.sdk.getSessionHelper().saveAccount(account);
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(UCSApplication.getInstance());
					Editor edit = prefs.edit();
					edit.putString("last_login", account.getAccount());
					edit.commit();
				}
				SdkConfig.currentUser.setMobile("");
				ImsCommands.updateUserInfo("mobile");
				// Clears the bound number and returns RESULT_OK (-1) with an empty intent to the
				// starting activity.
				activity.boundPhone = "";
				activity.setResult(-1, new Intent());
				activity.finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
