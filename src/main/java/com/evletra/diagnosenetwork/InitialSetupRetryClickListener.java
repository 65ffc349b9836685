/*
 * Starts StartInitialSettingActivity from the InitialsettingFragment reached through the
 * InitialSetupStateListener, using the fragment's activity as the Intent context.
 */
package com.evletra.diagnosenetwork;

import android.content.Intent;
import android.view.View;

import com.evletra.initialsetting.StartInitialSettingActivity;

final class InitialSetupRetryClickListener implements View.OnClickListener
{
	final InitialSetupStateListener listener;
	InitialSetupRetryClickListener(InitialSetupStateListener listener)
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
