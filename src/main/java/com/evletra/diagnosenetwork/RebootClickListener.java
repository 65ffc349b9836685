/*
 * On click, counts event 1031, reveals the activity's layoutOne with a new title, and sends a
 * request without parameters. With AppContext's debug flag set it sends code 5008, answered to
 * statusListener; otherwise code 1008, answered to commandListener.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.report.CounterStore;

final class RebootClickListener implements View.OnClickListener {
	final QosDialogActivity activity;

	RebootClickListener(QosDialogActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		CounterStore.getInstance().incrementCounter(1031);
		activity. layoutOne.setVisibility(View.VISIBLE);
		activity.titleView.setText("等待重启");

		if (AppContext.getInstance().isDebug()) {
			MessageDispatcher.getInstance().sendZteRequest(null, 5008, null,
					activity. statusListener);
		} else {
			MessageDispatcher.getInstance().sendCpeRequest(null, 1008, null,
					activity. commandListener);
		}
	}

}
