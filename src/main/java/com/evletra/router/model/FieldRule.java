package com.evletra.router.model;

import java.util.ArrayList;

/**
 * One output value of a template operation (an element of its outputParams table): where the
 * value stands in the reply (start and end markers, or position and separator), how it is parsed
 * (parse type) and returned (result type "array" or text), whether it is converted to its UI value
 * and saved as a router setting. A rule with children cuts the reply down for them.
 */
public final class FieldRule {

    private String key = "";
    private String start = "";
    private String end = "";
    private String index = "";
    private String separator = "";
    private String parseType = "0";
    private String resultType = "";
    private boolean mapping = false;
    private boolean save = false;
    private ArrayList<FieldRule> children = new ArrayList<FieldRule>();

    public FieldRule(String key, String start, String end, String index, String separator, String parseType,
            String resultType, boolean mapping, boolean save) {
        this.key = key;
        this.start = start;
        this.end = end;
        this.index = index;
        this.separator = separator;
        this.parseType = parseType;
        this.resultType = resultType;
        this.mapping = mapping;
        this.save = save;
    }

    public final String getKey() {
        return key;
    }

    public final String getStart() {
        return start;
    }

    public final void setStart(String start) {
        this.start = start;
    }

    public final String getEnd() {
        return end;
    }

    public final void setEnd(String end) {
        this.end = end;
    }

    public final String getIndex() {
        return index;
    }

    public final String getSeparator() {
        return separator;
    }

    public final String getParseType() {
        return parseType;
    }

    public final String getResultType() {
        return resultType;
    }

    public final boolean hasMapping() {
        return mapping;
    }

    public final boolean shouldSave() {
        return save;
    }

    public final ArrayList<FieldRule> getChildren() {
        return children;
    }
}
