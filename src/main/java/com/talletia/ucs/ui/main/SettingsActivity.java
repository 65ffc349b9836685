/*
 * Settings screen for message notification switches, update checks, links to related screens, and
 * confirmations for switching account or exiting. The two checkboxes mirror the new_msg_notify and
 * new_msg_notify_voice user preferences, which default to true, and each toggle writes its new
 * value at once. The voice option is hidden whenever popups are off. Update checks go through
 * LoginHelper.compareVersion behind the static UpdateManager.downloading flag, and startDownload
 * runs the download on a background thread.
 */
package com.talletia.ucs.ui.main;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.LoginHelper;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.info.PasswordModifyActivity;

public class SettingsActivity extends UcsActivity {
	static final String TAG = SettingsActivity.class.getSimpleName();
	private Handler handler;
	CommonProgressDialog progressDialog;

	private AccountSync receiver;
	private CheckBox popupCheckBox;
	private CheckBox voiceCheckBox;
	private View voicePanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch(NullPointerException npe) {
			return;
		}
		setContentView(R.layout.activity_settings);
		// SettingsHandler is handed to the AccountSync receiver, which is unregistered in
		// onDestroy.
		handler = new SettingsHandler(SettingsActivity.this);
		receiver = new AccountSync(SettingsActivity.class.getName(), handler);
		progressDialog = SystemUtil.createProgressDialog(this, "");
		popupCheckBox = (CheckBox) findViewById(R.id.cb_popup);
		voiceCheckBox = (CheckBox) findViewById(R.id.cb_voice);
		boolean checked = SystemUtil.getUserPreferences().getBoolean("new_msg_notify", true);
		popupCheckBox.setChecked(checked);
		checked = SystemUtil.getUserPreferences().getBoolean("new_msg_notify_voice", true);
		voiceCheckBox.setChecked(checked);

		TextView currentVersion = (TextView) findViewById(R.id.current_version_textView);
		currentVersion.setText("Version: See You V" + SdkConfig.versionName);

		voicePanel = findViewById(R.id.panel_voice);
		// The voice option only applies while popups are on, so its panel starts hidden when they
		// are off.
		if (!popupCheckBox.isChecked()) {
			voicePanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SystemUtil.applySkinBackground(SettingsActivity.this);
	}

	/**
	 * Reads the pending version info from UpdateManager and stores its URL and size as application
	 * properties. It then runs SettingsDelayedCallTask on a new thread with both values. The size
	 * string is parsed with Long.valueOf, which throws NumberFormatException if the string is not
	 * numeric.
	 */
	void startDownload() {
		String downloadUrl = UpdateManager.instance.versionInfo.getDownloadUrl();
		UCSApplication.getInstance().setProperty("DOWNLOAD_URL", downloadUrl);
		long remoteSize = Long.valueOf(UpdateManager.instance.versionInfo.getSize());
		UCSApplication.getInstance().setProperty("REMOTE_SIZE", UpdateManager.instance.versionInfo.getSize());
		SystemUtil.showToast(getString(R.string.begin_download_new_version));
		new Thread(new SettingsDelayedCallTask(this, downloadUrl, remoteSize)).start();
	}

	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.btn_auto_answer:
			startActivity(new Intent(SettingsActivity.this,AutoAnswerActivity.class));
			break;
		case R.id.net_check:
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.obvivio.tv", "com.evletra.diagnosenetwork.DiagnoseNetworkActivity")); //跳转到网络监测
			this.startActivity(intent);
			break;
		case R.id.btn_change_bg:
			startActivity(new Intent(SettingsActivity.this,ChangeBackgroundActivity.class));
			break;
		case R.id.btn_password_modify:
			startActivity(new Intent(SettingsActivity.this,PasswordModifyActivity.class));
			break;
		case R.id.panel_popup:
			// Turning popups off also clicks the voice panel if voice is on, before the panel
			// hides. Turning popups back on clicks it if voice was off, so the two settings end up
			// matching.
			if (popupCheckBox.isChecked()) {
				popupCheckBox.setChecked(false);
				if (voiceCheckBox.isChecked()) {
					voicePanel.performClick();
				}
				voicePanel.setVisibility(View.GONE);
			} else {
				popupCheckBox.setChecked(true);
				if (!voiceCheckBox.isChecked()) {
					voicePanel.performClick();
				}
				voicePanel.setVisibility(View.VISIBLE);
			}
            SharedPreferences.Editor editor = SystemUtil.getUserPreferences().edit();
            editor.putBoolean("new_msg_notify", popupCheckBox.isChecked());
            editor.commit();
            break;
		case R.id.panel_voice:
			// Flips the voice checkbox and stores the new state at once with a synchronous commit.
			if (voiceCheckBox.isChecked()) {
				voiceCheckBox.setChecked(false);
			} else {
				voiceCheckBox.setChecked(true);
			}
			SharedPreferences.Editor voiceEditor = SystemUtil.getUserPreferences().edit();
			voiceEditor.putBoolean("new_msg_notify_voice", voiceCheckBox.isChecked());
			voiceEditor.commit();
			break;
		case R.id.btn_check_update:
			// The static flag is set and the button made unclickable before the version comparison
			// starts, so a repeat press while busy shows a toast instead of starting another
			// check.
			if (!UpdateManager.downloading) {
				Logger.debug(TAG, "startUpdate");
				findViewById(R.id.btn_check_update).setClickable(false);
				UpdateManager.downloading = true;
				LoginHelper.compareVersion(SdkConfig.versionName);
			} else {
				SystemUtil.showToast("正在更新中，请稍候...");
			}
			break;
		case R.id.btn_logout:// 切换账号
			// Both account dialogs use a null negative listener and hand the confirm action to a
			// listener class: SettingsReloginDialogListener here, SettingsLogoutDialogListener for
			// exit.
			CommonDialog reloginDialog = new CommonDialog(SettingsActivity.this);
			reloginDialog.setIconResource(android.R.drawable.ic_dialog_alert);
			reloginDialog.setTitle(R.string.tips);
			reloginDialog.setMessageResource(R.string.logonout_confirm);
			SettingsReloginDialogListener mReloginListener = new SettingsReloginDialogListener(SettingsActivity.this);
			reloginDialog.setPositiveButton(R.string.ok, mReloginListener);
			reloginDialog.setNegativeButton((DialogInterface.OnClickListener) null);
			reloginDialog.show();
			break;
		case R.id.btn_exit:// 退出
			CommonDialog logoutDialog = new CommonDialog(SettingsActivity.this);
			logoutDialog.setIconResource(android.R.drawable.ic_dialog_alert);
			logoutDialog.setTitle(R.string.tips);
			logoutDialog.setMessageResource(R.string.exit_confirm);
			SettingsLogoutDialogListener mLogoutListener = new SettingsLogoutDialogListener(SettingsActivity.this);
			logoutDialog.setPositiveButton(R.string.ok, mLogoutListener);
			logoutDialog.setNegativeButton((DialogInterface.OnClickListener) null);
			logoutDialog.show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// receiver stays null if onCreate returned early.
		if (receiver != null) {
			receiver.unregister();
		}
		super.onDestroy();
	}
}
