/*
 * Guides the user to Wi-Fi settings through a focused button. After setWifiConnected has set the
 * flag, each onResume checks whether the Wi-Fi link has an IP address. With an address it cancels
 * pending poll messages and tells the host DiagnoseNetworkActivity to update step one and check
 * site connectivity. Without one it posts message 0 to WifiIpPollHandler one second later.
 * onDestroy removes that message and drops the handler reference.
 */
package com.evletra.diagnosenetwork;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.resources.LayoutIds;
import com.resources.ViewIds;

/**
 * 说明：
 * 类功能描述：网络诊断时，当前手机没有连接路由器，需要引导用户进行对应的操作
 */
public class StepOnenowifiFragment extends Fragment {
	private Button button;
	boolean wifiConnected = false;
	Handler wifiHandler = new WifiIpPollHandler(this);

	static void setWifiConnected(StepOnenowifiFragment fragment) {
		fragment.wifiConnected = true;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(LayoutIds.fragment_step_one_nowifi, container, false);
		button = (Button) view.findViewById(ViewIds.wifi_settings_button);
		
		button.requestFocus();
		button.setOnClickListener(new WifiSettingsClickListener(this));		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		wifiHandler.removeMessages(0);
		wifiHandler = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (!wifiConnected)
			return;

		// 检查是否有可用IP地址
		WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		// getIpAddress returns 0 while no address is assigned, which is what hasIp tests.
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		boolean hasIp = (ipAddress != 0);
		if (hasIp) {
			wifiHandler.removeMessages(0);
			
			//在DiagnoseNetworkActivity中开始网络诊断的步骤
			if(getActivity()!=null){
				((DiagnoseNetworkActivity)getActivity()).updateStepOne(1);
				((DiagnoseNetworkActivity)getActivity()).checkSiteConnectivity();
			}
		} else {
			// 循环查询IP，直到可用或者界面消失
			wifiHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

}
