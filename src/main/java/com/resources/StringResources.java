package com.resources;

/**
 * The string ids of the home-network screens under the names that the code uses.
 */
public final class StringResources {

    public static final int manual_connect_message = com.obvivio.tv.R.string.manual_connect_message;
    public static final int manual_connect_title = com.obvivio.tv.R.string.manual_connect_title;
    public static final int network_gone_default_json = com.obvivio.tv.R.string.network_gone_default_json;
    public static final int network_gone_default_json_cancel = com.obvivio.tv.R.string.network_gone_default_json_cancel;
    public static final int network_gone_default_json_confirm = com.obvivio.tv.R.string.network_gone_default_json_confirm;
    public static final int network_gone_default_json_title = com.obvivio.tv.R.string.network_gone_default_json_title;
}
