/*
 * Starts StartInitialSettingActivity from the InitialsettingFragment that owns the
 * InitialSetupCallback. The listener is set on the retry button when the 5515 result asks for
 * initializing.
 */
package com.evletra.diagnosenetwork;

import android.content.Intent;
import android.view.View;

import com.evletra.initialsetting.StartInitialSettingActivity;

final class StartInitialSettingClickListener implements View.OnClickListener {
	final InitialSetupCallback listener;
	StartInitialSettingClickListener(InitialSetupCallback listener)
	{
		this.listener = listener;
	}
	@Override
	public final void onClick(View view)
	{
		Intent intent = new Intent(listener.fragment.getActivity(), StartInitialSettingActivity.class);
		listener.fragment.startActivity(intent);
	}
}
