package com.evletra;

/**
 * The string ids of the home-network screens under the names that the code uses.
 */
public final class StringResources {

    public static final int cancelText = com.obvivio.tv.R.string.cancel_text;
    public static final int changeSettingInfo = com.obvivio.tv.R.string.change_setting_info;
    public static final int deviceInitialSettingPPPoE = com.obvivio.tv.R.string.device_initial_setting_pppoe;
    public static final int deviceInitialSettingRouterReboot = com.obvivio.tv.R.string.device_initial_setting_router_reboot;
    public static final int okText = com.obvivio.tv.R.string.ok_text;
    public static final int rebootRouterInfo = com.obvivio.tv.R.string.reboot_router_info;
}
