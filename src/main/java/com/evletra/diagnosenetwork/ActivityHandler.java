/*
 * Carries out two network checks for the diagnosis activity, on the thread whose looper created
 * the handler. Message 0 decides whether the device has a local IP address and passes that as a
 * boolean to DiagnoseNetworkActivity.handleLocalIpResult. Message 1 starts the activity's
 * wifiSwitchChecker URL check with the activity's listener. The activity is reached only through a
 * WeakReference.
 */
package com.evletra.diagnosenetwork;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.evletra.app.AppContext;

import java.lang.ref.WeakReference;
import java.net.SocketException;

final class ActivityHandler extends Handler
{
	private final WeakReference activityRef;
	public ActivityHandler(DiagnoseNetworkActivity activity)
	{
		this.activityRef = new WeakReference<>(activity);
	}

	@Override
	public final void handleMessage(Message message)
	{
	    // get() returns null once the activity has been garbage collected, and the message is then
	    // dropped.
	    DiagnoseNetworkActivity diagnoseNetworkActivity = (DiagnoseNetworkActivity)this.activityRef.get();
	    if (diagnoseNetworkActivity == null) {
	      return;
	    }
	    switch (message.what)
	    {
	    default:
	      return;
	    case 0:
	   	  // A wired device counts as having an address when getLocalIpAddress returns non-null,
	   	  // and an exception counts as no address.
	   	  if (DiagnoseNetworkActivity.isEthernetConnected(AppContext.getInstance().getApplication()))
	      {
	        System.out.println("---dbg---第一步判断此设备为有线连接");
	        try
	        {
	          String str = DiagnoseNetworkActivity.getLocalIpAddress();
	          System.out.println("---dbg---获取有线IP：" + str);
	          DiagnoseNetworkActivity.handleLocalIpResult(diagnoseNetworkActivity, str != null);
	          return;
	        }
	        catch (Exception e)
	        {
	          DiagnoseNetworkActivity.handleLocalIpResult(diagnoseNetworkActivity, false);
	          e.printStackTrace();
	          return;
	        }
	      }
	      // Otherwise WifiManager gives the WiFi address as an int, where 0 means none has been
	      // assigned.
	      int i = ((WifiManager)diagnoseNetworkActivity.getSystemService("wifi")).getConnectionInfo().getIpAddress();
	      DiagnoseNetworkActivity.handleLocalIpResult(diagnoseNetworkActivity, i != 0);
	      return;
	    case 1:
	    	diagnoseNetworkActivity.wifiSwitchChecker.startUrlCheck(diagnoseNetworkActivity.listener);
	    }
	}
}
