/*
 * Logs the server's reply to a successful rate report at debug level; nothing else reads it.
 */
package com.evletra.speedtest2;

import android.util.Log;

import com.android.volley.Response.Listener;

final class VolleySuccessListener implements Listener<String> {

	VolleySuccessListener(SpeedHandler handler) {
		this.postHandler = handler;
	}

	final SpeedHandler postHandler;

	@Override
	public void onResponse(String response) {
		Log.d("Volley", response);
	}
}
