/*
 * Positive button of the restart dialog from NetTestHandler's 1003 case. It sends CPE request 1008
 * with no parameters, and the reply goes to fragment.connectCallback.
 */
package com.evletra.diagnosenetwork;

import android.content.DialogInterface;

import com.evletra.app.MessageDispatcher;

final class RestartRouterListener implements DialogInterface.OnClickListener {
    final NetTestHandler handler;

    RestartRouterListener(NetTestHandler handler) {
        this.handler = handler;
    }

    public final void onClick(DialogInterface dialog, int which) {
        MessageDispatcher.getInstance().sendCpeRequest(null, 1008, null,
                handler.fragment.connectCallback);
    }
}
