/*
 * Volley POST that sends the BSSID and both latest averages as form parameters, read from the
 * SpeedHandler fields when Volley asks for the body.
 */
package com.evletra.speedtest2;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

final class ReportRequest extends StringRequest {

	final SpeedHandler parent;

	ReportRequest(SpeedHandler parent, String url, Listener<String> listener,
			ErrorListener errorListener) {
		super(Request.Method.POST, url, listener, errorListener);
		this.parent = parent;
	}

	@Override
	protected Map getParams() {
		Map params = new HashMap();
		params.put("mac", parent.macAddress);
		// The float cast gives the text a decimal part, e.g. 976 is sent as "976.0".
		params.put("rate", "" + (float)parent.speedAverage);
		params.put("uprate", "" + (float)parent.uploadAverage);

		return params;
	}
}
