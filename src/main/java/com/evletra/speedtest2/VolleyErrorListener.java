/*
 * Logs a failed rate report with its message and stack trace; the result already handed to the
 * callback is unaffected.
 */
package com.evletra.speedtest2;

import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

final class VolleyErrorListener implements ErrorListener {

	VolleyErrorListener(SpeedHandler parent) {
		this.parent = parent;
	}

	final SpeedHandler parent;

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("Volley", error.getMessage(), error);
	}

}
