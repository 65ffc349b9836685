/*
 * Handles clicks on the initial setup start screen. Two choices switch the form between a short
 * loggedIn mode and a full mode, the connect button validates the fields, and a back button leaves
 * the screen. Validation stops at the first failure and shows a toast. Only when every check
 * passes is a confirmation dialog shown, whose OK button hands off to ApplySettingsDialogListener
 * to send the request. The loggedIn flag set here decides both which fields are checked and which
 * request is sent later.
 */
package com.evletra.initialsetting;

import android.view.View;

import com.evletra.R;
import com.evletra.StringResources;
import com.evletra.common.HomeNetUtil;
import com.evletra.dialog.CustomDialog;
import com.evletra.router.RouterManager;

final class StartClickListener implements View.OnClickListener {

	final InitialSettingStartActivity activity;

	StartClickListener(InitialSettingStartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// Switches to full mode only if the form is currently loggedIn: the divider and all three
		// input rows become visible, and the up-focus target of routerField becomes
		// setting_startapppppoerouterpwd.
		if (view.getId() == R.id.setting_startappfixpppoecheck) {
			activity.autoLoginBox.setChecked(true);
			if (activity.loggedIn) {
				activity.rememberBox.setChecked(false);
				activity.divider.setVisibility(View.VISIBLE);
				activity.usernameLayout.setVisibility(View.VISIBLE);
				activity.passwordLayout.setVisibility(View.VISIBLE);
				activity.routerLayout.setVisibility(View.VISIBLE);
				activity.loggedIn = false;
				activity.routerField.setNextFocusUpId(
						R.id.setting_startapppppoerouterpwd);
			}
		} else if (view.getId() == R.id.setting_startapppppoespacename) {
			// Switches to loggedIn mode only if the form is not already in it; only the username
			// row stays visible, and repeated clicks leave the layout unchanged.
			activity.rememberBox.setChecked(true);
			if (!activity.loggedIn) {
				activity.autoLoginBox.setChecked(false);
				activity.usernameLayout.setVisibility(View.VISIBLE);
				activity.divider.setVisibility(View.GONE);
				activity.passwordLayout.setVisibility(View.GONE);
				activity.routerLayout.setVisibility(View.GONE);
				activity.loggedIn = true;
				activity.routerField.setNextFocusUpId(
						R.id.setting_startapppppoespacename);
			}
		} else if (view.getId() == R.id.setting_startapppppoeconnect) {
			// Both router-type branches apply identical checks, so validation does not depend on
			// the RouterManager result.
			if ("Tenda".equals(RouterManager.getNeType())) {
				if (activity.loggedIn) {
					// The null test short-circuits before toString. The WiFi password must be
					// non-empty and at least 8 characters long, so "abc12345" passes and the
					// 7-character "abc1234" is rejected.
					if (activity.routerField.getText() == null
							|| activity.routerField.getText().toString()
									.equals("")) {
						HomeNetUtil.showToast("WiFi密码不能为空");
						return;
					} else if (activity.routerField.getText().toString()
							.length() < 8) {
						HomeNetUtil.showToast("WiFi密码不能少于8位");
						return;
					}
				} else {
					if (activity.routerField.getText() == null
							|| activity.routerField.getText().toString()
									.equals("")) {
						HomeNetUtil.showToast("WiFi密码不能为空");
						return;
					} else if (activity.routerField.getText().toString()
							.length() < 8) {
						HomeNetUtil.showToast("WiFi密码不能少于8位");
						return;
					}
					// Full mode also needs a non-empty broadband account and password. These are
					// checked after the WiFi password, so only the first failing field is
					// reported.
					if (activity.usernameField.getText() == null
							|| activity.usernameField.getText().toString()
									.equals("")) {
						HomeNetUtil.showToast("宽带帐号不能为空");
						return;
					}
					if (activity.passwordField.getText() == null
							|| activity.passwordField.getText().toString()
									.equals("")) {
						HomeNetUtil.showToast("宽带密码不能为空");
						return;
					}
				}
			} else {
				if (activity.loggedIn) {
					if (activity.routerField.getText() == null
							|| activity.routerField.getText().toString()
									.equals("")) {
						HomeNetUtil.showToast("WiFi密码不能为空");
						return;
					} else if (activity.routerField.getText().toString()
							.length() < 8) {
						HomeNetUtil.showToast("WiFi密码不能少于8位");
						return;
					}
				} else {
					if (activity.routerField.getText() == null
							|| activity.routerField.getText().toString()
									.equals("")) {
						HomeNetUtil.showToast("WiFi密码不能为空");
						return;
					} else if (activity.routerField.getText().toString()
							.length() < 8) {
						HomeNetUtil.showToast("WiFi密码不能少于8位");
						return;
					}
					if (activity.usernameField.getText() == null
							|| activity.usernameField.getText().toString()
									.equals("")) {
						HomeNetUtil.showToast("宽带帐号不能为空");
						return;
					}
					if (activity.passwordField.getText() == null
							|| activity.passwordField.getText().toString()
									.equals("")) {
						HomeNetUtil.showToast("宽带密码不能为空");
						return;
					}
				}
			}
			// Reached only after all checks pass; the dialog is stored on the activity, replacing
			// any earlier one.
			activity.loadingDialog = new CustomDialog(activity);
			activity.loadingDialog
					.setTitle(StringResources.deviceInitialSettingPPPoE);
			activity.loadingDialog
					.setMessage(StringResources.changeSettingInfo);
			activity.loadingDialog.showAlertIcon();
			activity.loadingDialog.setNegativeButton(
					StringResources.cancelText, new NoopDialogListener(this));
			activity.loadingDialog.setPositiveButton(
					StringResources.okText,
					new ApplySettingsDialogListener(this));
			activity.loadingDialog.show();
		} else if (view.getId() == R.id.bakal_btn) {
			activity.onBackPressed();
		}
	}
}
