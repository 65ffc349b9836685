package com.res;

/**
 * The string ids of the home-network screens under the names that the code uses.
 */
public final class StringIds {

    public static final int cancelText = com.obvivio.tv.R.string.cancel_text;
    public static final int dialogMessage = com.obvivio.tv.R.string.dialog_message;
    public static final int dialogTitle = com.obvivio.tv.R.string.dialog_title;
    public static final int okText = com.obvivio.tv.R.string.ok_text;
}
