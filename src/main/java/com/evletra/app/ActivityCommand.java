/*
 * Carries one server command between threads: an optional weakly held activity, its parameters,
 * the callback and the result handed back on the main thread.
 */
package com.evletra.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ActivityCommand {

    public ResultData response;

    public WeakReference activityRef = null;

    public ArrayList parameters = null;

    public CommandCallback callback;

    public ActivityCommand() {

    }

    public ActivityCommand(CommandCallback listener) {
        callback = listener;
    }

    public final String getActivityName() {

        // Gives "" when no activity was set or it has been collected, so log lines still print.
        if (activityRef != null && activityRef.get() != null) {
            return ((Activity) activityRef.get()).getComponentName().toString();
        } else {
            return "";
        }
    }
}
