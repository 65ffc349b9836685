package com.evletra.router.model;

import java.util.HashMap;

/**
 * A device of a router template (a Device or Welcome element): its login modes as the text of the
 * loginmode attribute ("2,5") and its operations by command number.
 */
public final class ConfigEntry {

    String name;
    String values;
    boolean welcome;
    HashMap<String, ConfigItem> items = new HashMap<String, ConfigItem>();

    public ConfigEntry(String name, String values, boolean welcome) {
        this.name = name;
        this.values = values;
        this.welcome = welcome;
    }

    public final String getName() {
        return name;
    }

    public final String getValues() {
        return values;
    }

    public final boolean isWelcome() {
        return welcome;
    }

    public final void putItem(ConfigItem item) {
        items.put(item.getCmdNo(), item);
    }

    /**
     * Null when the device has no operation with this command number.
     */
    public final ConfigItem getItem(String cmdNo) {
        return items.get(cmdNo);
    }
}
