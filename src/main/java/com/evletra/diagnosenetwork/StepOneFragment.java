/*
 * Shows the first diagnosis step with a focused start button wired to AutoSearchClickListener. It
 * watches Wi-Fi network state changes through a WifiStateReceiver for the fragment's whole
 * lifetime. That receiver is registered on the host activity in onCreate and unregistered in
 * onDestroy, so the two calls must stay paired. The views and handler are package fields, so the
 * listener and receiver, each given this fragment, can reach them.
 */
package com.evletra.diagnosenetwork;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.resources.LayoutIds;
import com.resources.ViewIds;

public class StepOneFragment extends Fragment {
	Handler handler = new StepOneHandler(this);
	Button startButton;
	Button detailButton;
	TextView statusText;
	//监听wifi连接状态的广播
	WifiStateReceiver wifiStateReceiver;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiStateReceiver = new WifiStateReceiver(this);
		getActivity().registerReceiver(wifiStateReceiver, intentFilter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(LayoutIds.fragment_step_one, container, false);
		
		startButton = (Button) view.findViewById(ViewIds.start_button);
		detailButton = (Button) view.findViewById(ViewIds.detail_button);
		statusText = (TextView) view.findViewById(ViewIds.status_text);
		
		startButton.requestFocus();
		
		startButton.setOnClickListener(new AutoSearchClickListener(this));
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// getActivity() is still available here because the fragment is detached only after
		// onDestroy.
		getActivity().unregisterReceiver(wifiStateReceiver);
	}
	
}
