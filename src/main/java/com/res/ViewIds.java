package com.res;

/**
 * The id ids of the home-network screens under the names that the code uses.
 */
public final class ViewIds {

    public static final int accountDivider = com.obvivio.tv.R.id.account_divider;
    public static final int accountLayout = com.obvivio.tv.R.id.account_layout;
    public static final int actionButton = com.obvivio.tv.R.id.action_button;
    public static final int autoConnectCheckBox = com.obvivio.tv.R.id.auto_connect_check_box;
    public static final int autoConnectItem = com.obvivio.tv.R.id.auto_connect_item;
    public static final int autoDialCheckBox = com.obvivio.tv.R.id.auto_dial_check_box;
    public static final int autoDialItem = com.obvivio.tv.R.id.auto_dial_item;
    public static final int backButton = com.obvivio.tv.R.id.back_button;
    public static final int cancelButton = com.obvivio.tv.R.id.cancel_button;
    public static final int checkingLayout = com.obvivio.tv.R.id.checking_layout;
    public static final int closeButton = com.obvivio.tv.R.id.close_button;
    public static final int confirmButton = com.obvivio.tv.R.id.confirm_button;
    public static final int connectorOne = com.obvivio.tv.R.id.connector_one;
    public static final int connectorThree = com.obvivio.tv.R.id.connector_three;
    public static final int connectorTwo = com.obvivio.tv.R.id.connector_two;
    public static final int contentLayout = com.obvivio.tv.R.id.content_layout;
    public static final int dhcpOption = com.obvivio.tv.R.id.dhcp_option;
    public static final int errorLayout = com.obvivio.tv.R.id.error_layout;
    public static final int failActionLayout = com.obvivio.tv.R.id.fail_action_layout;
    public static final int failLayout = com.obvivio.tv.R.id.fail_layout;
    public static final int finishButton = com.obvivio.tv.R.id.finish_button;
    public static final int fragmentContainer = com.obvivio.tv.R.id.fragment_container;
    public static final int layoutOne = com.obvivio.tv.R.id.layout_one;
    public static final int layoutTwo = com.obvivio.tv.R.id.layout_two;
    public static final int loginButton = com.obvivio.tv.R.id.login_button;
    public static final int loginPasswordEdit = com.obvivio.tv.R.id.login_password_edit;
    public static final int loginUsernameEdit = com.obvivio.tv.R.id.login_username_edit;
    public static final int messageText = com.obvivio.tv.R.id.message_text;
    public static final int nextButton = com.obvivio.tv.R.id.next_button;
    public static final int passInputLayout = com.obvivio.tv.R.id.pass_input_layout;
    public static final int passwordEdit = com.obvivio.tv.R.id.password_edit;
    public static final int pppoeOption = com.obvivio.tv.R.id.pppoe_option;
    public static final int preButton = com.obvivio.tv.R.id.pre_button;
    public static final int primaryButton = com.obvivio.tv.R.id.primary_button;
    public static final int retryButton = com.obvivio.tv.R.id.retry_button;
    public static final int routerEdit = com.obvivio.tv.R.id.router_edit;
    public static final int secondaryButton = com.obvivio.tv.R.id.secondary_button;
    public static final int skipButton = com.obvivio.tv.R.id.skip_button;
    public static final int skipLoginButton = com.obvivio.tv.R.id.skip_login_button;
    public static final int statusText = com.obvivio.tv.R.id.status_text;
    public static final int stepFourIcon = com.obvivio.tv.R.id.step_four_icon;
    public static final int stepOneIcon = com.obvivio.tv.R.id.step_one_icon;
    public static final int stepThreeIcon = com.obvivio.tv.R.id.step_three_icon;
    public static final int stepTwoIcon = com.obvivio.tv.R.id.step_two_icon;
    public static final int successActionLayout = com.obvivio.tv.R.id.success_action_layout;
    public static final int successLayout = com.obvivio.tv.R.id.success_layout;
    public static final int titleLeftView = com.obvivio.tv.R.id.title_left_view;
    public static final int titleRightView = com.obvivio.tv.R.id.title_right_view;
    public static final int titleText = com.obvivio.tv.R.id.title_text;
    public static final int userInputLayout = com.obvivio.tv.R.id.user_input_layout;
    public static final int usernameEdit = com.obvivio.tv.R.id.username_edit;
    public static final int wifiPasswordEdit = com.obvivio.tv.R.id.wifi_password_edit;
}
