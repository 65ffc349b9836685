/*
 * Re-sends the activity's current queryParams each time it runs; the command is whatever cCmd
 * holds then, check_in while waiting or check_out after the cancel button.
 */
package com.talletia.ucs.ui.call;

import com.talletia.ucs.sdk.message.ImsCommands;

/***
 * 排队时，轮询的服务
 */
final class QueueQueryRunnable implements Runnable {
    private final PublisherCallingWaitingActivity activity;
    final PublisherCallingWaitingHandler handler;

    QueueQueryRunnable(PublisherCallingWaitingHandler handler, PublisherCallingWaitingActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ImsCommands.queryPubSrv(activity.queryParams);

    }
}
