/*
 * Wi-Fi step of initial setup: takes the SSID from ScanManager, offers a password field and two
 * buttons handled by one WifiClickListener. onCreate also sends a device request with code 1140
 * whose reply goes to connectListener; other results are meant for resultListener and for
 * uiHandler, a RouterRebootHandler holding this activity. openInternet opens the internet check
 * and leaves through the base back handling, keeping RouterManager.verified set, while a user back
 * press clears it.
 */
package com.evletra.initialsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.res.LayoutIds;
import com.res.ViewIds;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ResultCallback;
import com.evletra.app.ZteResultCallback;
import com.evletra.common.WifiCipher;
import com.evletra.dialog.CustomDialog;
import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.netmonitor.NetworkMonitor;
import com.evletra.netmonitor.PushCallback;
import com.evletra.router.RouterManager;
import com.evletra.scan.ScanManager;

public class InitialSettingWiFiActivity extends Activity
{
	private Button scanButton;
	private Button nextButton;

	String ssid = null;

	String password = null;

	WifiCipher wifiScanner = null;
	EditText passwordField;

	InitialSettingWiFiTask wifiInfo = null;

	boolean connecting = false;
	CustomDialog loadingDialog = null;
	LoadingDialog progressDialog;

	private final int requestCode = 0;
	boolean scanning = false;

	Handler uiHandler = new RouterRebootHandler(this);
	private View.OnClickListener clickListener = new WifiClickListener(this);
	ZteResultCallback resultListener = new WifiSetResultListener(this);
	ResultCallback connectListener = new WifiResultListener(this);

	static void createProgressDialog(InitialSettingWiFiActivity activity, String message)
	{
		activity.progressDialog = DialogFactory.createLoadingDialog(activity, message);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.setCancelable(true);
	}

	/**
	 * A false argument dismisses the dialog only while it is showing; with no dialog created
	 * nothing happens.
	 */
	static void showProgressDialog(InitialSettingWiFiActivity activity, boolean show)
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
		setContentView(LayoutIds.initialSettingWifi);
		PushCallback localCallback3 = NetworkMonitor.getInstance().getCallback();
		if (localCallback3 != null)
		{
			localCallback3.setActivity(this);
		}
		getWindow().setSoftInputMode(3);
		// The field named scanButton is bound to the view with the Wi-Fi back-button id.
		this.scanButton = ((Button) findViewById(com.evletra.R.id.wifi_back_btn));
		this.scanButton.setOnClickListener(this.clickListener);
		this.nextButton = ((Button) findViewById(com.evletra.R.id.setting_wirelessapplybtn));
		this.nextButton.setOnClickListener(this.clickListener);
		this.passwordField = ((EditText) findViewById(ViewIds.wifiPasswordEdit));
		// Read once at creation; a later change of network is not reflected in this field.
		this.ssid = ScanManager.getSsid();
		// Sent with a null activity and null parameters; the reply is delivered to
		// connectListener.
		MessageDispatcher.getInstance().sendCpeRequest(null, 1140, null, connectListener);
	}

	public final void openInternet()
	{
		startActivity(new Intent(this, InitialSettingInternetActivity.class));
		// The base onBackPressed bypasses the override below, so the verified flag stays set when
		// the internet check picks its layout and delay.
		super.onBackPressed();
	}

	@Override
	public void onBackPressed()
	{
		RouterManager.verified = false;
		super.onBackPressed();
	}
}
