package com.talletia.xcap.data;

/**
 * Process-wide xcap state: the address of the xcap server and the digest authentication state
 * shared by all xcap requests.
 */
public class Global {
    private static Global instance = null;

    /**
     * Host (domain or resolved IP) of the xcap server; set by the login flow before xcap requests
     * are sent.
     */
    public String XCAP_DOMAIN = "";

    private HttpAuth httpAuth = new HttpAuth();

    private Global() {
    }

    public static synchronized Global getInstance() {
        if (instance == null) {
            instance = new Global();
        }
        return instance;
    }

    public HttpAuth getHttpAuth() {
        return httpAuth;
    }
}
