/*
 * Posts the best rates to the given URL. Volley calls getParams when it builds the body, so the
 * mac and the averages are read from the handler at that moment.
 */
package com.evletra.speedtest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

final class RateUploadRequest extends StringRequest {
    final SpeedHandler owner;

    RateUploadRequest(SpeedHandler owner, String s, Response.Listener logListener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, s, logListener, errorListener);

        this.owner = owner;
    }

    @Override
    protected final Map getParams() {
        Map paramMap = new HashMap();
        paramMap.put("mac", owner.mac);
        // The Long average is sent as a float string, so 1234 becomes "1234.0".
        paramMap.put("rate", "" + (float) owner.averageDownloadBits);
        paramMap.put("uprate", "" + (float) owner.averageUploadBits);
        return paramMap;
    }
}
