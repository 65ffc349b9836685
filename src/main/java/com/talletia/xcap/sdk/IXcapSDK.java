package com.talletia.xcap.sdk;

import com.talletia.xcap.sdk.callback.IXcapCallbackManager;

/**
 * The owner of the xcap client (XcapImpl): it supplies the callback that hears the results of
 * the xcap requests.
 */
public interface IXcapSDK extends IXcapCallbackManager {
}
