package com.evletra.initialsetting;

/**
 * Runs checkByPing for the activity on whatever thread executes this Runnable.
 */
final class InternetCheckRunnable implements Runnable {
    final InitialSettingInternetActivity activity;
    InternetCheckRunnable(InitialSettingInternetActivity initialSettingInternetActivity) {
        this.activity = initialSettingInternetActivity;
    }

    @Override
    public final void run() {
        InitialSettingInternetActivity.checkByPing(activity);
    }
}
