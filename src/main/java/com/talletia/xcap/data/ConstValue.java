package com.talletia.xcap.data;

/**
 * Constants of the xcap module.
 */
public class ConstValue {

    /**
     * Separator of the fields stored with a request (XcapService.putXcapObjectEvent) and split
     * again by XcapMsgDispatch. String.split reads it as a regular expression, so it holds no
     * regex metacharacters.
     */
    public static final String DEFAULT_SPLIT = "#@#";

    /**
     * HTTP methods by request type: 0 POST, 1 GET, 2 DELETE, 3 PUT.
     */
    public static class HTTP_REQUEST_TYPE {
        public static final String[] TYPES = { "POST", "GET", "DELETE", "PUT" };
    }
}
