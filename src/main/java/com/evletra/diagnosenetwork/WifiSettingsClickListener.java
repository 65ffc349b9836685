package com.evletra.diagnosenetwork;

import android.content.Intent;
import android.view.View;

/**
 * Opens the system WiFi settings after marking the fragment Wi-Fi connected.
 */
final class WifiSettingsClickListener implements View.OnClickListener
{
	final StepOnenowifiFragment fragment;
	WifiSettingsClickListener(StepOnenowifiFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		StepOnenowifiFragment.setWifiConnected(fragment);
		fragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
	}
}
