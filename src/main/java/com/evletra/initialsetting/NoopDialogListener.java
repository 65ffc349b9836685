/*
 * Cancel handler for the settings confirmation dialog built by StartClickListener; its empty body
 * means declining sends no request and leaves every input unchanged.
 */
package com.evletra.initialsetting;

import android.content.DialogInterface;

final class NoopDialogListener implements DialogInterface.OnClickListener {

	final StartClickListener clickListener;

	NoopDialogListener(StartClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
