/*
 * Runs as an AsyncTask. In the background it sets AppContext's login-required flag, waits five
 * seconds, then reconnects to the Wi-Fi network named by the activity's ssid and password through
 * its helper, returning WifiConnector's Boolean. onPostExecute runs on the UI thread, shows a
 * success or failure toast and finishes QosDialogActivity in both cases.
 */
package com.evletra.diagnosenetwork;

import android.os.AsyncTask;

import com.evletra.app.AppContext;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.WifiConnector;

final class ChannelOptimizeTask extends AsyncTask {
	final QosDialogActivity activity;

	private ChannelOptimizeTask(QosDialogActivity activity) {
		this.activity = activity;
	}

	ChannelOptimizeTask(QosDialogActivity activity, byte marker) {
		this(activity);
	}

	private Boolean optimizeChannel() {
		AppContext.getInstance().setLoginRequired(true);
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return WifiConnector.getInstance().connectWifi(activity.ssid, activity.password,
					activity.helper);
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return optimizeChannel();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Boolean b = (Boolean) obj;
		
		super.onPostExecute(b);
		if (b.booleanValue()) {
			HomeNetUtil.showToast("优化完成");
			activity.finish();
		} else {
			HomeNetUtil.showToast("优化失败");
			activity.finish();
		}
	}

}
