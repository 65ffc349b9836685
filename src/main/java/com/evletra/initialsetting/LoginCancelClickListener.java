/*
 * Cancel-button handler for the login loading dialog shown by LoginClickListener: it dismisses the
 * dialog if one is still held, clears the field, calls markConfirmed on the activity and zeroes
 * RouterManager.retryCount.
 */
package com.evletra.initialsetting;

import android.view.View;

import com.evletra.router.RouterManager;

final class LoginCancelClickListener implements View.OnClickListener {

	final LoginClickListener owner;

	LoginCancelClickListener(LoginClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (owner.activity.loadingDialog != null) {
			owner.activity.loadingDialog.dismiss();
			owner.activity.loadingDialog = null;
		}

		StartInitialSettingActivity.markConfirmed(owner.activity);
		RouterManager.retryCount = 0;
	}

}
