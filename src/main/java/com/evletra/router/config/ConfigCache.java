package com.evletra.router.config;

import com.evletra.router.model.ConfigEntry;

import java.util.HashMap;

/**
 * The devices of the loaded router template by name. ConfigParser fills it; callers clear it
 * before each parse.
 */
public final class ConfigCache {

    public static HashMap<String, ConfigEntry> entries = new HashMap<String, ConfigEntry>();

    private ConfigCache() {
    }

    /**
     * Null for a null name or one the template does not hold.
     */
    public static ConfigEntry getEntry(String name) {
        return name == null ? null : entries.get(name);
    }
}
