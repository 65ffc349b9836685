/*
 * Handles the CPE result of request 1000 and sorts the router into one of four outcomes: error,
 * setup supported, setup needed but unsupported, or no setup needed. A failed response or a
 * wanStatue of "100" shows the router setting error. Otherwise hasUnsecuredRouterNetwork and the
 * wanStatue text choose the branch, and each branch sets the activity's step indicators.
 */
package com.evletra.diagnosenetwork;

import android.view.View;
import com.evletra.app.ResultCallback;
import com.evletra.app.Response;

final class InitialSetupStateListener implements ResultCallback {
	final InitialsettingFragment fragment;
	InitialSetupStateListener(InitialsettingFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onResult(int requestCode, Response response)
	{
		switch (requestCode)
	    {
	    default: 
	      return;
	    case 1000: 
	      if (response.success)
	      {
	    	// wanStatue comes from getDeviceDefaultPassword and is only compared as text, so a
	    	// null value matches none of the literals.
	    	String wanStatue = InitialsettingFragment.getDeviceDefaultPassword();
	        System.out.println("---dbg---是否支持初始化wanstatus：" + wanStatue);
	        if ("100".equals(wanStatue)) {
	            InitialsettingFragment.showRouterSettingError(fragment);
	            break;
	        }
	        if (InitialsettingFragment.hasUnsecuredRouterNetwork()) {
	              System.out.println("---dbg---此设备需要初始化设置");
	              // Only a wanStatue of exactly "1" offers the retry button. Any other value marks
	              // connector three done and sets steps two and three to state 2, without a
	              // button.
	              if ("1".equals(wanStatue)) {
	                System.out.println("---dbg---此设备支持初始化设置");
	                // getActivity returns null once the fragment is detached, so the activity
	                // calls are guarded; the view updates below run either way.
	                if (fragment.getActivity() != null)
	                  ((DiagnoseNetworkActivity)fragment.getActivity()).updateStepTwo(2);
	                fragment.getActivity();
	                DiagnoseNetworkActivity.showStatus("您的路由器尚未进行初始化配置", false);
	                fragment.contentLayout.setVisibility(View.VISIBLE);
	                fragment.retryButton.requestFocus();
	                fragment.retryButton.setOnClickListener(new InitialSetupRetryClickListener(this));
	                break;
	              }
	              System.out.println("---dbg---此设备不支持初始化设置");
	              if (fragment.getActivity() != null)
	              {
	                ((DiagnoseNetworkActivity)fragment.getActivity()).markConnectorThreeDone();
	                ((DiagnoseNetworkActivity)fragment.getActivity()).updateStepTwo(2);
	                ((DiagnoseNetworkActivity)fragment.getActivity()).updateStepThree(2);
	                fragment.getActivity();
	                DiagnoseNetworkActivity.showStatus("您的路由器尚未进行初始化配置", false);
	              }
	              break;
	        }
	        if (fragment.getActivity() != null)
	        {
	          System.out.println("---dbg---此设备不需要初始化设置");
	          ((DiagnoseNetworkActivity)fragment.getActivity()).updateStepTwo(1);
	          ((DiagnoseNetworkActivity)fragment.getActivity()).showRouterSettingTest();
	        }
	        break;
	      }
	      InitialsettingFragment.showRouterSettingError(fragment);
	      break;
	    }
	}
}
