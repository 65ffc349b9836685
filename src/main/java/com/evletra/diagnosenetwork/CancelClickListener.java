/*
 * Closes the owning QosDialogActivity when the attached view is clicked, and does nothing else.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final QosDialogActivity activity;

	CancelClickListener(QosDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
