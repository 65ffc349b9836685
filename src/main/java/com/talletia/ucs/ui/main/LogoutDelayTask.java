package com.talletia.ucs.ui.main;

import java.util.TimerTask;

/**
 * Calls onAlarmCancelled from the java.util.Timer background thread, not from the main thread.
 */
final class LogoutDelayTask extends TimerTask {

    final FriendMainHandler handler;
    private final FriendMainActivity activity;

    LogoutDelayTask(FriendMainHandler handler, FriendMainActivity activity) {
        super();
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onAlarmCancelled();
    }

}
