package com.evletra.router.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * One operation of a router template: the page it requests, the inputs it posts, the output rules
 * and result markers that read its reply, and its conversion rules (router value to UI value, by
 * rule name). getValue is the operation's login count.
 */
public final class ConfigItem {

    String cmdNo = "";
    String url = "";
    String value = "1";
    /** The template's isNeedReboot: the router restarts to apply this operation. */
    boolean needReboot = false;
    /** Input name to default value, in template order. */
    LinkedHashMap<String, String> inputs = new LinkedHashMap<String, String>();
    ArrayList<FieldRule> outputs = new ArrayList<FieldRule>();
    ResultRule resultRule = null;
    HashMap<String, HashMap<String, String>> conversions = new HashMap<String, HashMap<String, String>>();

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

    public final boolean isNeedReboot() {
        return needReboot;
    }

    public final void setNeedReboot(boolean needReboot) {
        this.needReboot = needReboot;
    }

    public final LinkedHashMap<String, String> getInputs() {
        return inputs;
    }

    public final ArrayList<FieldRule> getOutputs() {
        return outputs;
    }

    /** Null when the operation has no operationResult. */
    public final ResultRule getResultRule() {
        return resultRule;
    }

    public final void setResultRule(ResultRule resultRule) {
        this.resultRule = resultRule;
    }

    /** Real value to UI value of the conversion rule with this name; null when there is none. */
    public final HashMap<String, String> getConversion(String name) {
        return conversions.get(name);
    }

    public final HashMap<String, HashMap<String, String>> getConversions() {
        return conversions;
    }
}
