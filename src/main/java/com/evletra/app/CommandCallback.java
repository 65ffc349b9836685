/*
 * Receives a server command's result on the main thread.
 */
package com.evletra.app;

public interface CommandCallback {

    public abstract void onCommand(int cmdId, ResultData data);
}
