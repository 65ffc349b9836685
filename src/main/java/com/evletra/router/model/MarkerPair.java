package com.evletra.router.model;

/**
 * A named start and end marker around a value of a router reply (one element of an operation's
 * operationResult).
 */
public final class MarkerPair {

    private String name;
    private String start;
    private String end;

    public MarkerPair(String name, String start, String end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public final String getName() {
        return name;
    }

    public final String getStart() {
        return start;
    }

    public final String getEnd() {
        return end;
    }
}
