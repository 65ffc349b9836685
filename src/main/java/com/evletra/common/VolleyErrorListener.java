/*
 * Volley error listener that only logs the error's message and stack trace at error level under
 * the "Volley" tag.
 */
package com.evletra.common;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class VolleyErrorListener implements Response.ErrorListener {
    VolleyErrorListener(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError e) {
        Log.e("Volley", e.getMessage(), e);
    }

    final LoginManager owner;
}
