/*
 * PPPoE step of initial setup for a router: picks a router or plain layout by
 * RouterManager.verified and binds option rows, inputs and buttons to one
 * PppoeSettingClickListener. Outside debug mode it derives a router version and builds an
 * AuthManager from it: one character of the matched template when verified, otherwise
 * RouterManager.getModelCode(). openNextPage goes on to the Wi-Fi page for a verified router or to
 * the internet check otherwise, and closes through the base back handling so the verified flag
 * survives. A user back press clears that flag.
 */
package com.evletra.initialsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.evletra.auth.AuthManager;
import com.evletra.dialog.CustomDialog;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.netmonitor.NetworkMonitor;
import com.evletra.netmonitor.PushCallback;
import com.evletra.router.RouterManager;

public class InitialTPSettingPPPOEActivity extends Activity implements Handler.Callback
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
	ResultCallback connectListener = new PPPoEResultListener(this);
	private View.OnClickListener clickListener = new PppoeSettingClickListener(this);
	ZteResultCallback resultListener = new PppoeResultCallback(this);
	/**
	 * This default stays in debug mode, where the version lookup in onCreate is skipped.
	 */
	String routerVersion = "1";
	AuthManager routerInfo = null;

	/**
	 * true shows the dialog; false dismisses it only while showing; before createProgressDialog
	 * neither call does anything.
	 */
	static void showProgressDialog(InitialTPSettingPPPOEActivity activity, boolean show)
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

	static void createProgressDialog(InitialTPSettingPPPOEActivity activity, String message)
	{
		activity.progressDialog = DialogFactory.createLoadingDialog(activity, message);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.setCancelable(true);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(RouterManager.verified)
		{
			setContentView(LayoutIds.initialSettingPppoeRouter);
		}
		else
		{
			setContentView(LayoutIds.initialSettingPppoe);
		}
		PushCallback pushCallback = NetworkMonitor.getInstance().getCallback();
		if(pushCallback != null)
		{
			pushCallback.setActivity(this);
		}
		getWindow().setSoftInputMode(3);

		this.nextButton = findViewById(ViewIds.pppoeOption);
		this.nextButton.setOnClickListener(this.clickListener);
		findViewById(ViewIds.dhcpOption).setOnClickListener(this.clickListener);

		this.backButton = findViewById(ViewIds.backButton);
		this.backButton.setOnClickListener(this.clickListener);

		this.userLayout = ((RelativeLayout)findViewById(ViewIds.userInputLayout));
		this.userLayout.setVisibility(View.VISIBLE);

		this.passLayout = ((RelativeLayout)findViewById(ViewIds.passInputLayout));
		this.passLayout.setVisibility(View.VISIBLE);

		this.autoConnectBox = ((CheckBox)findViewById(ViewIds.autoConnectCheckBox));
		this.autoDialBox = ((CheckBox)findViewById(ViewIds.autoDialCheckBox));
		this.usernameField = ((EditText)findViewById(ViewIds.usernameEdit));
		this.passwordField = ((EditText)findViewById(ViewIds.passwordEdit));
		this.connectButton = ((Button)findViewById(ViewIds.confirmButton));
		this.connectButton.setOnClickListener(this.clickListener);

		this.skipButton = ((Button)findViewById(ViewIds.skipButton));
		this.skipButton.setOnClickListener(this.clickListener);
		
		if (!AppContext.getInstance().isDebug())
		{
			if (RouterManager.verified)
			{
				// substring(2, 3) is the third character: a template "AB7C" gives "7"; a template
				// shorter than three characters throws StringIndexOutOfBoundsException.
				this.routerVersion = TemplateMatchState.getInstance().matchedTemplate.substring(2, 3);
			}
			else
			{
				this.routerVersion = RouterManager.getModelCode();
			}
			if (routerInfo == null)
			{
				// Built with the version chosen above, so it sees "1" only if the lookup returned
				// that.
				this.routerInfo = new AuthManager(this.routerVersion);
			}
		}
	}

	public final void openNextPage()
	{
		if (RouterManager.verified)
		{
			startActivity(new Intent(this, InitialSettingWiFiActivity.class));
		}
		else
		{
			startActivity(new Intent(this, InitialSettingInternetActivity.class));
		}
		// super.onBackPressed bypasses the override, so RouterManager.verified is still set when
		// the next page reads it in its own onCreate.
		super.onBackPressed();
	}

	public void btn_goback(View paramView)
	{
		onBackPressed();
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		// Returning false tells the Handler the message was not handled, so the Handler's own
		// handleMessage runs next.
		return false;
	}
	
	@Override
	public void onBackPressed()
	{
		System.gc();
		// Leaving by back resets the verified flag that decides this page's layout and its next
		// page.
		if(RouterManager.verified)
		{
			RouterManager.verified = false;
		}
		else
		{
			boolean sdkReady = AppContext.getInstance().sdkReady;
		}
		super.onBackPressed();
	}
}
