/*
 * Start page of initial setup with account, password and router fields, two check boxes, and
 * buttons that share one StartClickListener. onCreate binds views by ViewIds constants and a few
 * directly by R ids, and registers the activity with the network monitor's push callback when
 * present. openInternet sets AppContext's sdkReady flag, opens the internet check tagged with this
 * page's name, and leaves through the base back handling, so the flag it just set is kept. A user
 * back press instead clears both RouterManager.verified and sdkReady.
 */
package com.evletra.initialsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.res.LayoutIds;
import com.res.ViewIds;
import com.evletra.app.AppContext;
import com.evletra.app.ResultCallback;
import com.evletra.dialog.CustomDialog;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.netmonitor.NetworkMonitor;
import com.evletra.netmonitor.PushCallback;
import com.evletra.router.RouterManager;

public class InitialSettingStartActivity extends Activity
{
	private View backButton;
	private View topButton;
	RelativeLayout usernameLayout = null;
	View divider = null;
	RelativeLayout passwordLayout = null;
	RelativeLayout routerLayout = null;
	CheckBox rememberBox;

	CheckBox autoLoginBox;

	EditText usernameField = null;
	EditText passwordField = null;
	EditText routerField = null;

	String username = null;
	String password = null;

	boolean rememberPassword = false;
	WifiConnectTask loginInfo = null;
	private Button saveButton = null;
	private Button cancelButton = null;
	CustomDialog loadingDialog = null;
	LoadingDialog progressDialog;

	boolean loggedIn = false;

	ResultCallback connectListener = new StartNetResultListener(this);
	private View.OnClickListener clickListener = new StartClickListener(this);

	/**
	 * Replaces any earlier dialog; back cancels it, touching outside does not.
	 */
	static void createProgressDialog(InitialSettingStartActivity activity, String message)
	{
		activity.progressDialog = DialogFactory.createLoadingDialog(activity, message);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.setCancelable(true);
	}

	/**
	 * No dialog means no effect; false dismisses only a dialog that is showing.
	 */
	static void showProgressDialog(InitialSettingStartActivity activity, boolean show)
	{
		if(activity.progressDialog != null && show)
		{
			activity.progressDialog.show();
		}
		else if(activity.progressDialog != null && activity.progressDialog.isShowing())
		{
			activity.progressDialog.dismiss();
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.initialSettingStart);
		PushCallback pushCallback = NetworkMonitor.getInstance().getCallback();
		if(pushCallback != null)
		{
			pushCallback.setActivity(this);
		}
		getWindow().setSoftInputMode(3);

		topButton = findViewById(com.evletra.R.id.setting_startappfixpppoecheck);
		topButton.setOnClickListener(clickListener);

		backButton = findViewById(com.evletra.R.id.bakal_btn);
		backButton.setOnClickListener(clickListener);

		usernameLayout = (RelativeLayout)findViewById(ViewIds.accountLayout);

		divider = findViewById(ViewIds.accountDivider);
		divider.setVisibility(View.VISIBLE);

		// Field names and layout ids differ here: passwordLayout holds the userInputLayout view
		// and routerLayout holds the passInputLayout view.
		passwordLayout = (RelativeLayout)findViewById(ViewIds.userInputLayout);
		passwordLayout.setVisibility(View.VISIBLE);

		routerLayout = (RelativeLayout)findViewById(ViewIds.passInputLayout);
		routerLayout.setVisibility(View.VISIBLE);

		rememberBox = (CheckBox)findViewById(ViewIds.autoConnectCheckBox);

		autoLoginBox = (CheckBox)findViewById(ViewIds.autoDialCheckBox);

		usernameField = (EditText)findViewById(ViewIds.usernameEdit);
		passwordField = (EditText)findViewById(ViewIds.passwordEdit);
		routerField = (EditText)findViewById(ViewIds.routerEdit);
		
		saveButton = (Button)findViewById(com.evletra.R.id.setting_startapppppoeconnect);
		saveButton.setOnClickListener(clickListener);

		cancelButton = (Button)findViewById(ViewIds.skipButton);
		findViewById(com.evletra.R.id.setting_startapppppoespacename).setOnClickListener(clickListener);
	}

	public final void openInternet()
	{
		AppContext.getInstance().sdkReady = true;
		Intent intent = new Intent(this, InitialSettingInternetActivity.class);
		// The extra "IntentActivity" carries this sender's class name for the next screen to read.
		intent.putExtra("IntentActivity", "InitialSettingStartActivity");
		startActivity(intent);
		// super.onBackPressed bypasses this class's override, so RouterManager.verified and the
		// sdkReady value set above survive the exit.
		super.onBackPressed();
	}

	public void btn_goback(View paramView)
	{
		onBackPressed();
	}
	
	@Override
	public void onBackPressed()
	{
		// Resets both shared setup flags before the default back handling closes the page.
		System.gc();
		RouterManager.verified = false;
		AppContext.getInstance().sdkReady = false;
		super.onBackPressed();
	}
}
