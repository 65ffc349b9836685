package com.talletia.xcap.sdk.http;

/**
 * Receives the failures of a connection task.
 */
public interface IStatusListener {

    /**
     * The connection failed with an exception.
     */
    void onConnError(int fusionCode, String errMsg);

    /**
     * The connection did not finish in time.
     */
    void onTimeOut(int fusionCode, String msg);
}
