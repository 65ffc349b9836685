package com.evletra.router.model;

import java.util.ArrayList;

/**
 * The operationResult of a template operation: the markers around the result code in the reply.
 */
public final class ResultRule {

    private ArrayList<MarkerPair> markers = new ArrayList<MarkerPair>();

    public final ArrayList<MarkerPair> getMarkers() {
        return markers;
    }
}
