/*
 * Drives a chain of device requests for the initial-setting step. A successful 5000 result logs in
 * with a fixed login ID and password as request 5001. A successful 5001 turns on AppContext debug
 * mode and asks for 5515, and the 5515 result decides whether the router still needs initial
 * setup. Each next device request names fragment.scanListener as its callback, and every failure
 * along the chain ends in showRouterSettingError.
 */
package com.evletra.diagnosenetwork;

import android.view.View;
import com.evletra.app.AppContext;
import com.evletra.app.DataBuffer;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ZteResultCallback;

import java.util.HashMap;

final class InitialSetupCallback implements ZteResultCallback {
	final InitialsettingFragment fragment;
	InitialSetupCallback(InitialsettingFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public final void onResult(int requestCode, DataBuffer dataBuffer)
	{
		switch (requestCode)
	    {
	    default: 
	      return;
	    case 5000: 
	      if (dataBuffer.done)
	      {
	        System.out.println("---dbg---我司设备welcome成功");
	        HashMap hashMap = new HashMap();
	        hashMap.put("CPELoginID", "admin");
	        hashMap.put("CPELoginPW", "admin");
	        System.out.println("--XY--startapp-autologin-sucess!");
	        MessageDispatcher.getInstance().sendDeviceRequest(null, 5001, hashMap, fragment.scanListener);
	        return;
	      }
	      // A failed 5000 does not end the chain; it falls back to CPE request 1000, answered to
	      // fragment.commandListener instead of scanListener.
	      MessageDispatcher.getInstance().sendCpeRequest(null, 1000, null, fragment.commandListener);
	      return;
	    case 5515: 
	        if (!dataBuffer.done) {
	            System.out.println("---dbg---我司设备获取初始化失败");
	            InitialsettingFragment.showRouterSettingError(fragment);
	            return;
	          }
	          // Only the first item of the result is read, and its NeedInitialize value must be
	          // present. Exactly "Yes" (case-sensitive) leads to the setup prompt, and any other
	          // value leads to the router setting test.
	          if (((String)((HashMap)dataBuffer.items.get(0)).get("NeedInitialize")).equals("Yes"))
	          {
	            ((DiagnoseNetworkActivity)fragment.getActivity()).updateStepTwo(2);
	            fragment.contentLayout.setVisibility(View.VISIBLE);
	            System.out.println("---dbg---我司设备需要初始化");
	            // The retry button is reused here to open StartInitialSettingActivity.
	            fragment.retryButton.setOnClickListener(new StartInitialSettingClickListener(this));
	            return;
	          }
	          System.out.println("---dbg---我司设备不需要初始化");
	          ((DiagnoseNetworkActivity)fragment.getActivity()).updateStepTwo(1);
	          ((DiagnoseNetworkActivity)fragment.getActivity()).showRouterSettingTest();
	          return;
	    case 5001:
	    	if (dataBuffer.done)
	        {
	          System.out.println("---dbg---我司设备偷偷登录成功");
	          AppContext.getInstance().setDebug(true);
	          MessageDispatcher.getInstance().sendDeviceRequest(null, 5515, null, fragment.scanListener);
	          return;
	        }
	        InitialsettingFragment.showRouterSettingError(fragment);
	        return;
	     }
	}

}
