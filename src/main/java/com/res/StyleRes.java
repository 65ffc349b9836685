package com.res;

/**
 * The style ids of the home-network screens under the names that the code uses.
 */
public final class StyleRes {

    public static final int dialog = com.obvivio.tv.R.style.dialog;
}
