/*
 * Receives a request's Response on the main thread.
 */
package com.evletra.app;

public abstract interface ResultCallback {

    public abstract void onResult(int cmdId, Response response);
}
