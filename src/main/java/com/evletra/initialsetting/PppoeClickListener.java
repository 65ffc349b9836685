/*
 * Single click handler for the connection settings screen, dispatching on view id. The two option
 * rows behave like radio buttons. One shows the account and password fields and clears connecting;
 * the other hides them and sets it. The confirm button validates the fields when they are shown,
 * then opens a dialog wired to EmptyDialogClickListener and ConfirmDialogClickListener.
 */
package com.evletra.initialsetting;

import android.view.View;

import com.evletra.common.HomeNetUtil;
import com.evletra.dialog.CustomDialog;
import com.res.StringResources;
import com.res.ViewIds;

final class PppoeClickListener implements android.view.View.OnClickListener {
	final InitialSettingPPPOEActivity activity;
	PppoeClickListener(InitialSettingPPPOEActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.autoDialItem) {
			activity.autoDialBox.setChecked(true);
			// The guard makes a repeated tap on the row that is already selected do nothing except
			// re-check its box.
			if (activity.connecting) {
				activity.autoConnectBox.setChecked(false);
				activity.userLayout.setVisibility(View.VISIBLE);
				activity.passLayout.setVisibility(View.VISIBLE);
				activity.connecting = false;
			}
		}
		else if (id == ViewIds.autoConnectItem) {
			activity.autoConnectBox.setChecked(true);
			if (!activity.connecting) {
				activity.autoDialBox.setChecked(false);
				activity.userLayout.setVisibility(View.GONE);
				activity.passLayout.setVisibility(View.GONE);
				activity.connecting = true;
			}
		}
		else if (id == ViewIds.confirmButton) {
			// Validation runs only while the fields are visible. With connecting set, blank fields
			// are allowed because ConfirmDialogClickListener does not send them.
			if (!activity.connecting) {
				// A null or empty value stops the flow with a toast before any dialog is created.
				if (((activity.usernameField.getText() == null) || activity.usernameField.getText().toString().equals(""))) {
					HomeNetUtil.showToast("宽带帐号不能为空");
					return;
				}

				if ((activity.passwordField.getText() == null) || activity.passwordField.getText().toString().equals("")) {
					HomeNetUtil.showToast("宽带密码不能为空");
					return;
				}
			}

			// Each confirm tap builds a new dialog that replaces activity.loadingDialog. The
			// dialog can be closed by touching outside it.
			activity.loadingDialog = new CustomDialog(activity);
			activity.loadingDialog.setTitle(StringResources.confirmTitle);
			activity.loadingDialog.setMessage(StringResources.confirmMessage);
			activity.loadingDialog.showAlertIcon();
			activity.loadingDialog.setNegativeButton(StringResources.cancel, new EmptyDialogClickListener(PppoeClickListener.this));
			activity.loadingDialog.setPositiveButton(StringResources.ok, new ConfirmDialogClickListener(PppoeClickListener.this));
			activity.loadingDialog.setCanceledOnTouchOutside(true);
			activity.loadingDialog.show();
		} else if (id == ViewIds.backButton) {
			activity.onBackPressed();
		}
	}
}
