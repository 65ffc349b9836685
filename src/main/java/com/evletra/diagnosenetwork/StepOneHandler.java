/*
 * Ends an automatic WiFi search that found nothing. Message 0 sets step one to state 2, shows the
 * no-WiFi status, stops the WiFi state receiver and shows a detail button that opens the system
 * WiFi settings.
 */
package com.evletra.diagnosenetwork;

import android.view.View;
import android.os.Handler;
import android.os.Message;

final class StepOneHandler extends Handler
{
	final StepOneFragment fragment;
	StepOneHandler(StepOneFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public final void handleMessage(Message message)
	{
	    switch (message.what)
	    {
	    default: 
	      return;
	    case 0: 
	      ((DiagnoseNetworkActivity)fragment.getActivity()).updateStepOne(2);
	      fragment.getActivity();
	      DiagnoseNetworkActivity.showStatus("未搜索到可用WiFi", true);
	      // unregisterReceiver throws IllegalArgumentException for a receiver that is not
	      // registered, so this message may arrive at most once per registration.
	      fragment.getActivity().unregisterReceiver(fragment.wifiStateReceiver);
	      // The detail button then opens the system WiFi settings.
	      fragment.detailButton.setVisibility(View.VISIBLE);
	      fragment.detailButton.requestFocus();
	      fragment.detailButton.setOnClickListener(new NoWifiSettingsClickListener(this));
	      return;
	    }
	}
}
