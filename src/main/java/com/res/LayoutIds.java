package com.res;

/**
 * The layout ids of the home-network screens under the names that the code uses.
 */
public final class LayoutIds {

    public static final int activityDiagnoseNetwork = com.obvivio.tv.R.layout.activity_diagnose_network;
    public static final int activityQosDialog = com.obvivio.tv.R.layout.activity_qos_dialog;
    public static final int fragmentInitialSetting = com.obvivio.tv.R.layout.fragment_initial_setting;
    public static final int initialSettingInternet = com.obvivio.tv.R.layout.initial_setting_internet;
    public static final int initialSettingInternetRouter = com.obvivio.tv.R.layout.initial_setting_internet;
    public static final int initialSettingPppoe = com.obvivio.tv.R.layout.initial_setting_pppoe;
    public static final int initialSettingPppoeRouter = com.obvivio.tv.R.layout.initial_setting_pppoe;
    public static final int initialSettingStart = com.obvivio.tv.R.layout.initial_setting_start;
    public static final int initialSettingWifi = com.obvivio.tv.R.layout.initial_setting_wifi;
    public static final int startInitialSetting = com.obvivio.tv.R.layout.start_initial_setting;
    public static final int tipDialog = com.obvivio.tv.R.layout.tip_dialog;
}
