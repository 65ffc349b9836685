package com.evletra.speedtest;

import android.util.Log;

import com.android.volley.v;

final class VolleyLogListener implements v {
    final SpeedHandler owner;

    VolleyLogListener(SpeedHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object t) {
        Log.d("Volley", (String) t);
    }
}
