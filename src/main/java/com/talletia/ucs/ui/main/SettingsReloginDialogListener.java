/*
 * Confirm handler for logging in again. It runs the same steps as the logout handler, but with the
 * exit_logonout text and loginState 4.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.LoginHelper;

final class SettingsReloginDialogListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SettingsReloginDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		SystemUtil.saveMessage("LOGOUT");
		activity.progressDialog.setMessage(
				activity.getString(R.string.exit_logonout));
		activity.progressDialog.show();
		// Set before logoutServer and the callback, so both run with loginState already at 4.
		SdkConfig.loginState = 4;
		LoginHelper.logoutServer(1);
		LoginHelper.getLoginCallback().logout();
	}

}
