package com.talletia.ucs.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by LoginActivity for connectivity changes: each change refreshes the network check
 * button.
 */
final class ConnectivityReceiver extends BroadcastReceiver
{
	final LoginActivity activity;

	ConnectivityReceiver(LoginActivity loginactivity)
	{
		activity = loginactivity;
	}

	public final void onReceive(Context context, Intent intent)
	{
		activity.refreshNetCheckButton();
	}
}
