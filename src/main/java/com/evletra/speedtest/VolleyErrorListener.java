package com.evletra.speedtest;

import android.util.Log;

import com.android.volley.aa;
import com.android.volley.u;

final class VolleyErrorListener implements u {
    final SpeedHandler owner;

    VolleyErrorListener(SpeedHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void a(aa volleyerror) {
        Log.e("Volley", volleyerror.getMessage(), volleyerror);
    }
}
