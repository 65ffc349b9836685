/*
 * Logs a failed rate submission from SpeedHandler under the Volley tag with its stack trace, and
 * does nothing else with it.
 */
package com.evletra.speedtest;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;

final class VolleyErrorListener implements Response.ErrorListener {
    final SpeedHandler owner;

    VolleyErrorListener(SpeedHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {
        Log.e("Volley", volleyerror.getMessage(), volleyerror);
    }
}
