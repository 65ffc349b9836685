package com.resources;

/**
 * The style ids of the home-network screens under the names that the code uses.
 */
public final class StyleRes {

    public static final int customDialog = com.obvivio.tv.R.style.custom_dialog;
    public static final int loadingDialog = com.obvivio.tv.R.style.loading_dialog;
    public static final int loading_dialog = com.obvivio.tv.R.style.loading_dialog;
}
