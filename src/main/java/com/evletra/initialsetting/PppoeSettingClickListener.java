/*
 * Click handler for the broadband setting page. The PPPoE and DHCP options act as a pair of radio
 * buttons over activity.connecting, which is true for DHCP and decides whether the account fields
 * are shown. Confirm validates the input and opens a CustomDialog whose buttons are
 * PppoeDialogNoOpListener and PppoeConnectDialogListener. Back defers to onBackPressed.
 */
package com.evletra.initialsetting;

import android.view.View;

import com.evletra.common.HomeNetUtil;
import com.evletra.dialog.CustomDialog;
import com.res.StringIds;
import com.res.ViewIds;

final class PppoeSettingClickListener implements View.OnClickListener {

	final InitialTPSettingPPPOEActivity activity;

	PppoeSettingClickListener(InitialTPSettingPPPOEActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == ViewIds.pppoeOption) {
			// The tapped box is always checked, but the other box and the fields change only when
			// the mode actually switches, so a repeated tap changes nothing else.
			this.activity.autoDialBox.setChecked(true);
			if (this.activity.connecting) {
				this.activity.autoConnectBox.setChecked(false);
				this.activity.userLayout.setVisibility(View.VISIBLE);
				this.activity.passLayout.setVisibility(View.VISIBLE);
				this.activity.connecting = false;
			}
		} else if (id == ViewIds.dhcpOption) {
			this.activity.autoConnectBox.setChecked(true);
			if (!this.activity.connecting) {
				this.activity.autoDialBox.setChecked(false);
				this.activity.userLayout.setVisibility(View.GONE);
				this.activity.passLayout.setVisibility(View.GONE);
				this.activity.connecting = true;
			}
		} else if (id == ViewIds.confirmButton) {

			// Account and password are only required in PPPoE mode
			if (!this.activity.connecting) {
				if (this.activity.usernameField.getText() == null
						|| this.activity.usernameField.getText().toString()
								.equals("")) {
					HomeNetUtil.showToast("宽带帐号不能为空");
					return;
				}

				if (this.activity.passwordField.getText() == null
						|| this.activity.passwordField.getText().toString()
								.equals("")) {
					HomeNetUtil.showToast("宽带密码不能为空");
					return;
				}

			}

			// The confirm dialog is stored in activity.loadingDialog; nothing is sent until its
			// positive button is pressed, and touching outside may dismiss it.
			this.activity.loadingDialog = new CustomDialog(this.activity);
			this.activity.loadingDialog.setTitle(StringIds.dialogTitle);
			this.activity.loadingDialog.setMessage(StringIds.dialogMessage);
			this.activity.loadingDialog.showAlertIcon();
			this.activity.loadingDialog.setNegativeButton(StringIds.cancelText,
					new PppoeDialogNoOpListener(this));
			this.activity.loadingDialog.setPositiveButton(StringIds.okText,
					new PppoeConnectDialogListener(this));
			this.activity.loadingDialog.setCanceledOnTouchOutside(true);
			this.activity.loadingDialog.show();
		} else if (id == ViewIds.backButton) {
			this.activity.onBackPressed();
		}
	}

}
