/*
 * Cancel handler for the router reboot prompt; its empty body means the router is not restarted
 * and no request is sent.
 */
package com.evletra.initialsetting;

import android.content.DialogInterface;

final class RebootCancelListener implements DialogInterface.OnClickListener {

	final RouterRebootHandler handler;

	RebootCancelListener(RouterRebootHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
