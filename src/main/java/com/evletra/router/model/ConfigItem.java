package com.evletra.router.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One operation of a router template: the page it requests, the inputs it posts and the values it
 * reads from the reply between start and end markers. getValue is the operation's login count.
 */
public final class ConfigItem {

    String cmdNo = "";
    String url = "";
    String value = "1";
    /** Input name to default value, in template order. */
    LinkedHashMap<String, String> inputs = new LinkedHashMap<String, String>();
    /** Output fields as {name, start marker, end marker}. */
    ArrayList<String[]> outputs = new ArrayList<String[]>();

    public ConfigItem(String cmdNo, String url, String value) {
        this.cmdNo = cmdNo;
        this.url = url;
        this.value = value;
    }

    public final String getCmdNo() {
        return cmdNo;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getValue() {
        return value;
    }

    public final LinkedHashMap<String, String> getInputs() {
        return inputs;
    }

    public final ArrayList<String[]> getOutputs() {
        return outputs;
    }
}
