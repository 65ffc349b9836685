package com.evletra.app;

/**
 * One per process; AppContext holds it from setupApplication on.
 */
public final class ActivityTracker {

    private static ActivityTracker instance = null;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }
}
