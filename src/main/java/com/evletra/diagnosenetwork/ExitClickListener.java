/*
 * Finishes the owning QosDialogActivity on click, sending no request and counting nothing.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
	final QosDialogActivity activity;

	ExitClickListener(QosDialogActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.finish();
	}

}
