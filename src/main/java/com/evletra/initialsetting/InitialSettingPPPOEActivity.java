/*
 * Collects PPPoE dial-up details during initial setup: username and password fields and two check
 * boxes, with every clickable row and button sharing one PppoeClickListener. onCreate binds the
 * views and hands the activity to the network monitor's push callback when one exists.
 * createProgressDialog has to run before showProgressDialog does anything. openInternet moves on
 * to the internet check and closes this page through its own onBackPressed, which also clears
 * AppContext's sdkReady flag.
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
import com.evletra.app.ZteResultCallback;
import com.evletra.dialog.CustomDialog;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.netmonitor.NetworkMonitor;
import com.evletra.netmonitor.PushCallback;

public class InitialSettingPPPOEActivity extends Activity
{
	private View nextButton;
	private View backButton;
	RelativeLayout userLayout = null;
	RelativeLayout passLayout = null;
	CheckBox autoConnectBox;

	CheckBox autoDialBox;
	EditText usernameField = null;
	EditText passwordField = null;
	private Button connectButton = null;
	private Button skipButton = null;
	CustomDialog loadingDialog = null;
	LoadingDialog progressDialog;

	boolean connecting = false;

	ResultCallback connectListener = new PppoeCallback(this);
	private View.OnClickListener clickListener = new PppoeClickListener(this);
	ZteResultCallback resultListener = new PppoeResultListener(this);

	/**
	 * Replaces any earlier dialog; it can be cancelled with back but not by a touch outside it.
	 */
	static void createProgressDialog(InitialSettingPPPOEActivity activity, String message)
	{
		activity.progressDialog = DialogFactory.createLoadingDialog(activity, message);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.setCancelable(true);
	}

	/**
	 * true shows the dialog; false dismisses it only while it is showing; before
	 * createProgressDialog either call has no effect.
	 */
	static void showProgressDialog(InitialSettingPPPOEActivity activity, boolean show)
	{
		if (activity.progressDialog != null && show)
		{
			activity.progressDialog.show();
		}
		else if (activity.progressDialog != null && activity.progressDialog.isShowing())
		{
			activity.progressDialog.dismiss();
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.initialSettingPppoe);
		PushCallback pushCallback = NetworkMonitor.getInstance().getCallback();
		if (pushCallback != null)
		{
			pushCallback.setActivity(this);
		}
		getWindow().setSoftInputMode(3);
		// The field named nextButton is bound to the auto-dial row and shares the click listener
		// with the other rows and buttons.
		this.nextButton = findViewById(ViewIds.autoDialItem);
		this.nextButton.setOnClickListener(this.clickListener);
		findViewById(ViewIds.autoConnectItem).setOnClickListener(this.clickListener);
		this.backButton = findViewById(ViewIds.backButton);
		this.backButton.setOnClickListener(this.clickListener);
		this.userLayout = ((RelativeLayout) findViewById(ViewIds.userInputLayout));
		this.userLayout.setVisibility(View.VISIBLE);
		this.passLayout = ((RelativeLayout) findViewById(ViewIds.passInputLayout));
		this.passLayout.setVisibility(View.VISIBLE);
		this.autoConnectBox = ((CheckBox) findViewById(ViewIds.autoConnectCheckBox));
		this.autoDialBox = ((CheckBox) findViewById(ViewIds.autoDialCheckBox));
		this.usernameField = ((EditText) findViewById(ViewIds.usernameEdit));
		this.passwordField = ((EditText) findViewById(ViewIds.passwordEdit));
		this.connectButton = ((Button) findViewById(ViewIds.confirmButton));
		this.connectButton.setOnClickListener(this.clickListener);
		this.skipButton = ((Button) findViewById(ViewIds.skipButton));
		this.skipButton.setOnClickListener(this.clickListener);
	}

	public final void openInternet()
	{
		startActivity(new Intent(this, InitialSettingInternetActivity.class));
		// Calls this class's override rather than the base one, so sdkReady is cleared when moving
		// on.
		onBackPressed();
	}

	public void btn_goback(View paramView)
	{
		onBackPressed();
	}
	
	/**
	 * Both branches finish the page; a set sdkReady flag is cleared first, so afterwards the flag
	 * is false either way.
	 */
	@Override
	public void onBackPressed()
	{
		System.gc();
		if(!AppContext.getInstance().sdkReady)
		{
			finish();
		}
		else
		{
			AppContext.getInstance().sdkReady = false;
			finish();
		}
	}
}
