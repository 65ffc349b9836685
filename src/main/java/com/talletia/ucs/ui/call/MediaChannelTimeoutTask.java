/*
 * TimerTask that logs a media-channel error and calls PublisherCallingWaitingActivity.hangup,
 * which restores presence, hangs up a started call and finishes the screen; run() executes on the
 * thread of whichever Timer schedules it.
 */
package com.talletia.ucs.ui.call;

import java.util.TimerTask;

import com.talletia.ucs.log.Logger;

final class MediaChannelTimeoutTask extends TimerTask {
    private final PublisherCallingWaitingActivity activity;
    final PublisherCallingWaitingHandler handler;

    MediaChannelTimeoutTask(PublisherCallingWaitingHandler handler, PublisherCallingWaitingActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Logger.warn(PublisherCallingWaitingActivity.logTag, "--- Media Channel Create ERROR ---");
        activity.hangup();

    }
}
