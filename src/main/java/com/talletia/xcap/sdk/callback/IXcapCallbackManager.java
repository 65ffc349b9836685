package com.talletia.xcap.sdk.callback;

/**
 * Supplies the callback that receives the results of the xcap requests.
 */
public interface IXcapCallbackManager {

    IXcapCallback getXcapCallback();
}
