/*
 * Polls once a second for a WiFi IP address. The first non-zero address marks step one as state 1
 * and starts the activity's site connectivity check.
 */
package com.evletra.diagnosenetwork;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

final class WifiIpPollHandler extends Handler
{
	final StepOnenowifiFragment fragment;
	WifiIpPollHandler(StepOnenowifiFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what) {
		default: 
			return;
		case 0: 
			// A detached fragment has no activity, and returning here also ends the polling
			// because nothing is rescheduled.
			if (fragment.getActivity() == null) {
				return;
			}
			int i = ((WifiManager)fragment.getActivity().getSystemService("wifi")).getConnectionInfo().getIpAddress();
			boolean bool = false;
		    if (i != 0) {
		    	bool = true;
		    }
		    if (bool)
		    {
		    	// Clears any other queued poll so that the success path runs only once.
		    	fragment.wifiHandler.removeMessages(0);
		        if (fragment.getActivity() != null)
		        {
		        	((DiagnoseNetworkActivity)fragment.getActivity()).updateStepOne(1);
		        	((DiagnoseNetworkActivity)fragment.getActivity()).checkSiteConnectivity();
		        }
		        return;
		    }
		   // poll again until the WiFi connection has an IP address
		   fragment.wifiHandler.sendEmptyMessageDelayed(0, 1000L);
		}
	}
}
