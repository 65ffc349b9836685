/*
 * Settings screen handler that holds the activity only weakly and acts only on message 2. It
 * re-enables the check-update button and uses arg1 to choose between an error toast, a no-update
 * toast and the download.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.config.SdkConfig;

import java.lang.ref.WeakReference;

final class SettingsHandler extends Handler {
	private WeakReference activityRef;

	public SettingsHandler(SettingsActivity activity) {
		activityRef = new WeakReference(activity);
	}

	public final void handleMessage(Message msg) 
	{
		SettingsActivity activity = (SettingsActivity)activityRef.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 2:
			// 检查更新后的响应
            if (SdkConfig.loginState == 0) 
            {
                return;
            }
            Logger.debug(SettingsActivity.TAG, "check update return");
            activity.findViewById(R.id.btn_check_update).setClickable(true);
            // Any other arg1 value only re-enables the button.
            switch (msg.arg1) {
            case -1:
                // 检查更新失败
                SystemUtil.showToast(activity
                        .getResources().getString(R.string.update_check_error));
                break;
            case 0:
                // 不存在新版本
                SystemUtil
                        .showToast(activity.getResources().getString(
                                R.string.update_no_new_version));
                break;
            case 1:
                // 检查出新版本
                activity.startDownload();
                break;
            }
			break;

		default:
			break;
		}

	}

}
