package com.evletra.bandwidth;

import android.app.Application;

import com.evletra.bandwidthinterface.BandwidthSettingManager;

/**
 * Starts and stops the router's bandwidth control during a call. The work is done by
 * BandwidthSettingManager, whose start and end threads log in to the router and set or remove
 * the limits.
 */
public final class BandwidthManager {
    private final Application application;

    private BandwidthManager(Application app) {
        application = app;
    }

    public static BandwidthManager getInstance(Application app) {
        return new BandwidthManager(app);
    }

    public void startControl() {
        BandwidthSettingManager.GetInstance(application).StartBandwidthSetting();
    }

    public void stopControl() {
        BandwidthSettingManager.GetInstance(application).StopBandwidthSetting();
    }
}
