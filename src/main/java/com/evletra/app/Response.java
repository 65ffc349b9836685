/*
 * Holds a result's status fields and a ResponseStore of per-command maps, created empty with each
 * Response.
 */
package com.evletra.app;

import java.util.HashMap;

final public class Response {

    public int resultCode;

    public String status = null;

    public String message = null;

    public String payload = null;

    public boolean success = false;

    public boolean retryable = false;

    public boolean cached = false;

    public int errorCode;

    public ResponseStore store = null;

    public String requestTag = null;

    public Response() {
        this.store = new ResponseStore();
    }

    public final int getStoreSize() {
        return store.size();
    }

    /**
     * Keys are the decimal form of the id, so getData(1236) reads entry "1236"; an id never stored
     * gives null.
     */
    public final HashMap getData(int cmdId) {
        return store.get(Integer.toString(cmdId));
    }

    public final void putData(int cmdId, HashMap data) {
        store.put(Integer.toString(cmdId), data);
    }
}
