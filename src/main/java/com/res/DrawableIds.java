package com.res;

/**
 * The drawable ids of the home-network screens under the names that the code uses.
 */
public final class DrawableIds {

    public static final int connectorDone = com.obvivio.tv.R.drawable.connector_done;
    public static final int dialogButton = com.obvivio.tv.R.drawable.dialog_button;
    public static final int progress_background = com.obvivio.tv.R.drawable.progress_background;
    public static final int progress_foreground = com.obvivio.tv.R.drawable.progress_foreground;
    public static final int statusError = com.obvivio.tv.R.drawable.status_error;
    public static final int statusNormal = com.obvivio.tv.R.drawable.status_normal;
    public static final int stepError = com.obvivio.tv.R.drawable.step_error;
    public static final int stepOk = com.obvivio.tv.R.drawable.step_ok;
}
