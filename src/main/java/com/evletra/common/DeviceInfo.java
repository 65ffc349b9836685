package com.evletra.common;

/**
 * A device's address pair: key is its IP, value its MAC.
 */
public final class DeviceInfo {

    private String key;
    private String value;

    public DeviceInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }
}
