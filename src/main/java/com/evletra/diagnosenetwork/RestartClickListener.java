/*
 * On click, counts the event under 1031, shows layoutOne with a waiting-for-restart title, and
 * sends exactly one request. In debug mode it sends 5008 to statusListener; otherwise it sends
 * 1008 to commandListener. QosEventHandler and QosCallbackHandler close the activity on 5008 and
 * 1008 respectively.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.report.CounterStore;

final class RestartClickListener implements View.OnClickListener {

    final QosDialogActivity activity;

    RestartClickListener(QosDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CounterStore.getInstance().incrementCounter(1031);

        this.activity.layoutOne.setVisibility(View.VISIBLE);
        this.activity.titleView.setText("等待重启");

        if (AppContext.getInstance().isDebug()) {
            MessageDispatcher.getInstance().sendGatewayRequest(null, 5008, null,
                    this.activity.statusListener);
            return;
        }

        MessageDispatcher.getInstance().sendCpeRequest(null, 1008, null,
                this.activity.commandListener);
    }
}
