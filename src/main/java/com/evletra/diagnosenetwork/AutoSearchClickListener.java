/*
 * Starts the automatic WiFi search: it marks step one as state 0, shows the searching status,
 * hides the status text and start button, and switches WiFi on if needed. It then queues a delayed
 * timeout message.
 */
package com.evletra.diagnosenetwork;

import android.net.wifi.WifiManager;
import android.view.View;

final class AutoSearchClickListener implements View.OnClickListener
{
	final StepOneFragment fragment;
	AutoSearchClickListener(StepOneFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		((DiagnoseNetworkActivity)fragment.getActivity()).updateStepOne(0);
		fragment.getActivity();
		DiagnoseNetworkActivity.showStatus("正在自动搜索可用WiFi", true);
		fragment.statusText.setVisibility(View.GONE);
		fragment.startButton.setVisibility(View.GONE);
		WifiManager wifiManager = (WifiManager)fragment.getActivity().getSystemService("wifi");
	    if (!wifiManager.isWifiEnabled()) {
	      wifiManager.setWifiEnabled(true);
	    }
	    // Message 0 reaches fragment.handler 20 000 ms later unless it is removed first, even when
	    // WiFi was only just switched on above.
	    fragment.handler.sendEmptyMessageDelayed(0, 20000L);
	}
}
