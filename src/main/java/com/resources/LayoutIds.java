package com.resources;

/**
 * The layout ids of the home-network screens under the names that the code uses.
 */
public final class LayoutIds {

    public static final int customDialog = com.obvivio.tv.R.layout.custom_dialog;
    public static final int dialogMessage = com.obvivio.tv.R.layout.dialog_message;
    public static final int fragment_step_four_net_test = com.obvivio.tv.R.layout.fragment_step_four_net_test;
    public static final int fragment_step_four_router_test = com.obvivio.tv.R.layout.fragment_step_four_router_test;
    public static final int fragment_step_one = com.obvivio.tv.R.layout.fragment_step_one;
    public static final int fragment_step_one_nowifi = com.obvivio.tv.R.layout.fragment_step_one_nowifi;
    public static final int fragment_step_two = com.obvivio.tv.R.layout.fragment_step_two;
    public static final int loadingDialog = com.obvivio.tv.R.layout.loading_dialog;
    public static final int loading_dialog = com.obvivio.tv.R.layout.loading_dialog;
}
