/*
 * Confirm handler that logs the user out. It records the LOGOUT message and shows progress, then
 * sets loginState to 5 before the server logout and the login callback run.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.LoginHelper;

final class SettingsLogoutDialogListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    
    SettingsLogoutDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		SystemUtil.saveMessage("LOGOUT");
		activity.progressDialog.setMessage(
				activity.getString(R.string.exit_server));
		activity.progressDialog.show();
		// State 5 tells this path apart from the relogin handler, which runs the same steps with
		// 4.
		SdkConfig.loginState = 5;
		LoginHelper.logoutServer(1);
		LoginHelper.getLoginCallback().logout();

	}

}
