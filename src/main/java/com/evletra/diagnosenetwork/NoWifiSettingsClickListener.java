/*
 * Opens the system WiFi settings screen, started from the StepOneFragment that belongs to the
 * StepOneHandler.
 */
package com.evletra.diagnosenetwork;

import android.content.Intent;
import android.view.View;

final class NoWifiSettingsClickListener implements View.OnClickListener
{
	final StepOneHandler handler;
	NoWifiSettingsClickListener(StepOneHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void onClick(View view)
	{
		handler.fragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
	}
}
