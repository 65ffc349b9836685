/*
 * Volley success listener that casts each response to String and writes it to the debug log under
 * "Volley".
 */
package com.evletra.common;

import android.util.Log;

import com.android.volley.Response;

final class VolleyLogListener implements Response.Listener {
    VolleyLogListener(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Object message) {
        Log.d("Volley", (String)message);
    }

    final LoginManager owner;
}
