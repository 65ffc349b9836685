package com.evletra.diagnosenetwork;

import android.content.Intent;
import android.view.View;

/**
 * Opens the system WiFi settings after running the fragment's access$1200 step.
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
		StepOnenowifiFragment.access$1200(fragment);
		fragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
	}
}
