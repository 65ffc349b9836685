package com.evletra.speedtest;

import com.android.volley.toolbox.x;
import com.android.volley.u;
import com.android.volley.v;

import java.util.HashMap;
import java.util.Map;

final class RateUploadRequest extends x {
    final SpeedHandler owner;

    RateUploadRequest(SpeedHandler owner, String s, v logListener, u errorListener) {
        super(s, logListener, errorListener);

        this.owner = owner;
    }

    @Override
    protected final Map k() {
        Map paramMap = new HashMap();
        paramMap.put("mac", owner.mac);
        paramMap.put("rate", "" + (float) owner.averageDownloadBits);
        paramMap.put("uprate", "" + (float) owner.averageUploadBits);
        return paramMap;
    }
}
