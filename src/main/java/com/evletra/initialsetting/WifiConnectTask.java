/*
 * Background task that joins the WiFi network using the username and password that
 * ApplySettingsDialogListener stored on the start activity. Afterwards, on the main thread, it
 * hides the progress dialog and either opens the internet screen or shows a failure toast.
 */
package com.evletra.initialsetting;

import android.os.AsyncTask;

import com.evletra.common.HomeNetUtil;
import com.evletra.common.WifiCipher;
import com.evletra.common.WifiConnector;
import com.evletra.app.AppContext;

public final class WifiConnectTask extends AsyncTask<String, Void, Integer> {

	final InitialSettingStartActivity activity;

	public WifiConnectTask(InitialSettingStartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		AppContext.getInstance().setLoginRequired(true);
		// The boolean connect result is kept in rememberPassword because onPostExecute reads it
		// from there; the returned Integer is always null.
		activity.rememberPassword = WifiConnector.getInstance().connectWifi(
				activity.username, activity.password,
				WifiCipher.WIFICIPHER_WPA);
		return null;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);

		if (activity.rememberPassword) {
			InitialSettingStartActivity.showProgressDialog(activity, false);
			// On success the WiFi password becomes the channel id in AppContext before the next
			// screen opens.
			AppContext.getInstance().setChannelId(activity.password);
			activity.openInternet();
		} else {
			InitialSettingStartActivity.showProgressDialog(activity, false);
			HomeNetUtil.showToast("连接失败，请重新设置！");
		}
	}
}
