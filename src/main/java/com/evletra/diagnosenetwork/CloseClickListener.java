package com.evletra.diagnosenetwork;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final QosDialogActivity activity;

	CloseClickListener(QosDialogActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		// Only finishes the activity: no request is sent and nothing is counted.
		activity.finish();
	}

}
