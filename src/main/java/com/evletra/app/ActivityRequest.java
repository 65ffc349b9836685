/*
 * Wraps one request with the activity waiting for it (held weakly), its parameters, the callback
 * and the Response delivered on the main thread.
 */
package com.evletra.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ActivityRequest {

    public Response response;

    public WeakReference activityRef;

    public ArrayList parameters;

    public ResultCallback callback;

    public ActivityRequest(Activity activity, ArrayList paramList, ResultCallback listener) {

        // A null activity leaves activityRef null, which DispatchCallback treats as still alive.
        if (activity != null) {
            activityRef = new WeakReference(activity);
        } else {
            activityRef = null;
        }

        parameters = paramList;
        callback = listener;
    }

    public final String getActivityName() {

        // Gives "" when the activity is absent or already collected.
        if (activityRef != null && activityRef.get() != null) {
            return ((Activity) activityRef.get()).getComponentName().toString();
        } else {
            return "";
        }
    }
}
