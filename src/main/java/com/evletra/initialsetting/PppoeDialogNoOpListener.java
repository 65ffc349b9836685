/*
 * Negative-button handler of the broadband confirm dialog; onClick is empty, so choosing cancel
 * sends no request and leaves the fields as entered.
 */
package com.evletra.initialsetting;

import android.content.DialogInterface;

final class PppoeDialogNoOpListener implements DialogInterface.OnClickListener {

	final PppoeSettingClickListener owner;

	PppoeDialogNoOpListener(PppoeSettingClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {

	}

}
