/*
 * Router login step of initial setup: username and password fields with login and skip buttons
 * handled by LoginClickListener, and results arriving at LoginResultHandler and
 * LoginResultListener. Each onCreate increments counter 1003 in CounterStore. saveLoginInfo hands
 * version and sessionId to AppContext, marks it ready, and persists them with router details into
 * userlogin.properties in the app files directory, keyed by the current BSSID.
 */
package com.evletra.initialsetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.res.LayoutIds;
import com.res.ViewIds;
import com.evletra.app.AppContext;
import com.evletra.app.ResultCallback;
import com.evletra.app.ZteResultCallback;
import com.evletra.common.LoadingDialog;
import com.evletra.netmonitor.NetworkMonitor;
import com.evletra.netmonitor.PushCallback;
import com.evletra.report.CounterStore;
import com.evletra.router.RouterManager;
import com.evletra.scan.ScanManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class StartInitialSettingActivity extends Activity
{
	EditText usernameField = null;
	EditText passwordField = null;
	private Button nextButton = null;
	private Button backButton = null;
	LoadingDialog loadingDialog = null;
	boolean confirmed = false;

	int step = 0;
	String sessionId = null;
	int tries = 0;
	Dialog dialog;
	String version = null;

	private View.OnClickListener clickListener = new LoginClickListener(this);
	public ResultCallback connectListener = new LoginResultHandler(this);
	ZteResultCallback resultListener = new LoginResultListener (this);

	/**
	 * Static setter so the listener classes can flag the confirmed state on this activity.
	 */
	static void markConfirmed(StartInitialSettingActivity activity)
	{
		activity.confirmed = true;
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.startInitialSetting);
		PushCallback pushCallback = NetworkMonitor.getInstance().getCallback();
		if(pushCallback != null)
		{
			pushCallback.setActivity(this);
		}
		getWindow().setSoftInputMode(3);
		this.usernameField = ((EditText)findViewById(ViewIds.loginUsernameEdit));
		this.passwordField = ((EditText)findViewById(ViewIds.loginPasswordEdit));
		this.nextButton = ((Button)findViewById(ViewIds.loginButton));
		this.nextButton.setOnClickListener(this.clickListener);
		this.backButton = ((Button)findViewById(ViewIds.skipLoginButton));
		this.backButton.setOnClickListener(this.clickListener);
		CounterStore.getInstance().incrementCounter(1003);
	}

	/**
	 * The AppContext setters run first because the file entries below read their values back from
	 * AppContext.
	 */
	protected final void saveLoginInfo()
	{
		AppContext.getInstance().setVersion(this.version);
		AppContext.getInstance().setSessionId(this.sessionId);
		AppContext.getInstance().setReady(true);
		
		Properties localProperties = new Properties();
		String str1 = AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath() + "/" + "userlogin.properties";
		File localFile3 = new File(str1);
		// Creating an empty file lets the load below succeed on first run; if creation fails the
		// error is printed and the FileInputStream error is caught further down.
		if(!localFile3.exists())
		{
			try
			{
				localFile3.createNewFile();
			}
			catch(IOException iOException)
			{
				iOException.printStackTrace();
			}
		}
		try
		{
			FileInputStream fileInputStream = new FileInputStream(localFile3);
			try
			{
				// Existing entries are loaded first so keys saved for other BSSIDs are kept when
				// the file is rewritten.
				localProperties.load(fileInputStream);
			}
			finally
			{
				fileInputStream.close();
			}
			String str2 = ScanManager.getBssid();
			// Each key is the BSSID plus a suffix, so BSSID "x" gives "xusername"; as written,
			// "username" holds the version and "userpassward" the session id. A null BSSID gives
			// the prefix "null".
			localProperties.setProperty(str2 + "username", AppContext.getInstance().getVersion());
			localProperties.setProperty(str2 + "userpassward", AppContext.getInstance().getSessionId());
			// Router entries are written only when non-null and non-empty, so an earlier value for
			// this BSSID otherwise stays in the file.
			if((RouterManager.getDefaultSetting() != null) && (!"".equals(RouterManager.getDefaultSetting())))
			{
				localProperties.setProperty(str2 + "loginmode", RouterManager.getDefaultSetting());
			}
			if((RouterManager.getNeType() != null) && (!"".equals(RouterManager.getNeType())))
			{
				localProperties.setProperty(str2 + "routername", RouterManager.getNeType());
			}
				
			if((RouterManager.getNerVersion() != null) && (!"".equals(RouterManager.getNerVersion())))
			{
				localProperties.setProperty(str2 + "routerversion", RouterManager.getNerVersion());
			}
			
			FileOutputStream fileOutputStream = new FileOutputStream(str1);
			try
			{
				// Rewrites the whole file with the merged properties and the header comment
				// "info".
				localProperties.store(fileOutputStream, "info");
			}
			finally
			{
				fileOutputStream.close();
			}
		}
		catch(IOException localIOException2)
		{
			localIOException2.printStackTrace();
		}
		
	}
	
	public final void goBack()
	{
		super.onBackPressed();
	}

	/**
	 * Skipping the router login goes straight to the PPPoE page, as a 5001 login does.
	 */
	final void skipLogin()
	{
		startActivity(new Intent(this, InitialTPSettingPPPOEActivity.class));
		// Finishing this page after launching the next means back on the PPPoE page does not
		// return here.
		goBack();
	}

	final void dismissLoading()
	{
		if(loadingDialog != null)
		{
			// Nulling after dismissal makes repeated calls do nothing.
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
