package com.res;

/**
 * The string ids of the home-network screens under the names that the code uses.
 */
public final class StringResources {

    public static final int cancel = com.obvivio.tv.R.string.cancel;
    public static final int confirmMessage = com.obvivio.tv.R.string.confirm_message;
    public static final int confirmTitle = com.obvivio.tv.R.string.confirm_title;
    public static final int ok = com.obvivio.tv.R.string.ok;
}
