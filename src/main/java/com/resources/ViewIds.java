package com.resources;

/**
 * The id ids of the home-network screens under the names that the code uses.
 */
public final class ViewIds {

    public static final int buttonLayout = com.obvivio.tv.R.id.button_layout;
    public static final int cancel_button = com.obvivio.tv.R.id.cancel_button;
    public static final int confirm_button = com.obvivio.tv.R.id.confirm_button;
    public static final int confirm_layout = com.obvivio.tv.R.id.confirm_layout;
    public static final int contentLayout = com.obvivio.tv.R.id.content_layout;
    public static final int detail_button = com.obvivio.tv.R.id.detail_button;
    public static final int extra_info = com.obvivio.tv.R.id.extra_info;
    public static final int finish_button = com.obvivio.tv.R.id.finish_button;
    public static final int loadingMessage = com.obvivio.tv.R.id.loading_message;
    public static final int loadingProgress = com.obvivio.tv.R.id.loading_progress;
    public static final int loading_button = com.obvivio.tv.R.id.loading_button;
    public static final int loading_message = com.obvivio.tv.R.id.loading_message;
    public static final int negativeButton = com.obvivio.tv.R.id.negative_button;
    public static final int net_check_first = com.obvivio.tv.R.id.net_check_first;
    public static final int net_check_fourth = com.obvivio.tv.R.id.net_check_fourth;
    public static final int net_check_second = com.obvivio.tv.R.id.net_check_second;
    public static final int net_check_third = com.obvivio.tv.R.id.net_check_third;
    public static final int old_template_error_layout = com.obvivio.tv.R.id.old_template_error_layout;
    public static final int positiveButton = com.obvivio.tv.R.id.positive_button;
    public static final int primary_button = com.obvivio.tv.R.id.primary_button;
    public static final int result_hint = com.obvivio.tv.R.id.result_hint;
    public static final int result_layout = com.obvivio.tv.R.id.result_layout;
    public static final int result_summary = com.obvivio.tv.R.id.result_summary;
    public static final int result_title = com.obvivio.tv.R.id.result_title;
    public static final int router_check_first = com.obvivio.tv.R.id.router_check_first;
    public static final int router_check_fourth = com.obvivio.tv.R.id.router_check_fourth;
    public static final int wan_ip_tip = com.obvivio.tv.R.id.wan_ip_tip;
    public static final int router_check_second = com.obvivio.tv.R.id.router_check_second;
    public static final int router_check_third = com.obvivio.tv.R.id.router_check_third;
    public static final int router_error_layout = com.obvivio.tv.R.id.router_error_layout;
    public static final int secondary_button = com.obvivio.tv.R.id.secondary_button;
    public static final int speed_layout = com.obvivio.tv.R.id.speed_layout;
    public static final int start_button = com.obvivio.tv.R.id.start_button;
    public static final int status_text = com.obvivio.tv.R.id.status_text;
    public static final int titleIcon = com.obvivio.tv.R.id.title_icon;
    public static final int titleLayout = com.obvivio.tv.R.id.title_layout;
    public static final int titleText = com.obvivio.tv.R.id.title_text;
    public static final int weak_signal_layout = com.obvivio.tv.R.id.weak_signal_layout;
    public static final int wifi_settings_button = com.obvivio.tv.R.id.wifi_settings_button;
}
