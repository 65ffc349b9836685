package com.evletra.common;

/**
 * Process-wide state: connected is set once the router login has succeeded.
 */
public final class DataStore {

    private static DataStore instance = null;

    public boolean connected = false;

    public static synchronized DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }
}
