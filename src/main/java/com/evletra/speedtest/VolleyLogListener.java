/*
 * Logs the server's reply to a rate submission at debug level, cast to the String that
 * StringRequest delivers.
 */
package com.evletra.speedtest;

import android.util.Log;

import com.android.volley.Response;

final class VolleyLogListener implements Response.Listener {
    final SpeedHandler owner;

    VolleyLogListener(SpeedHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Object t) {
        Log.d("Volley", (String) t);
    }
}
