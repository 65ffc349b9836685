package com.evletra.diagnosenetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi state broadcasts while step one searches for a network: once Wi-Fi is connected the
 * search timeout (message 0) is dropped and step one counts as passed.
 */
final class WifiStateReceiver extends BroadcastReceiver {
	final StepOneFragment fragment;

	WifiStateReceiver(StepOneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		if (info != null && info.isConnected() && fragment.getActivity() != null) {
			fragment.handler.removeMessages(0);
			DiagnoseNetworkActivity.handleLocalIpResult((DiagnoseNetworkActivity) fragment.getActivity(), true);
		}
	}
}
