/*
 * Login screen that collects an account and password, starts LoginService with them and switches
 * to a logging-in layout while the result arrives through LoginHandler via LoginManager. onCreate
 * builds the list of known accounts from the session helper and puts the account chosen by the
 * launch intent, or the last login user, first. It fills the fields from that account, and typing
 * in the username field refills or clears the password from the same store. The two layouts are
 * mutually exclusive and toggled only through showLoginLayout. A connectivity receiver and the
 * LoginManager are set up in onCreate and released in onDestroy.
 */
package com.talletia.ucs.ui.login;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.action.LoginManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.sdk.message.LoginHelper;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.main.FriendMainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginActivity extends UcsActivity implements TextWatcher {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Created in onCreate with LoginHandler and released with unregister() in onDestroy.
     */
    private LoginManager requestTask;
    private SdkConfig ucsManager;
    private Handler handler;
    private View loginLayout; // 登录页面
    private View serverLayout; // 登陆服务器页面

    EditText usernameEdit; // 用户名
    EditText passwordEdit; // 密码
    View loginButton; // 登陆按钮
    private Button netCheckButton;

    /**
     * When true, the network check button stays visible even with a working connection. It is set
     * from the isShowHomeNet extra or by enableHomeNetCheck, and cleared when the diagnosis screen
     * is opened.
     */
    boolean showHomeNet = false;

    /** 登录帐号信息 */
    private AccountInfo accountInfo = new AccountInfo();
    /**
     * Created on first use and reused afterwards; hidden and dropped in onDestroy.
     */
    AccountPopup userListPopup;
    /**
     * Accounts offered in the popup, filled once in onCreate with the preferred account first and
     * not repeated later in the list.
     */
    List accountList = new ArrayList();

    private ConnectivityReceiver connectivityReceiver;

    @Override
    public void afterTextChanged(Editable s) {
        String account = s.toString();
        // Example: typing a name stored in the session helper fills in its password, while any
        // other text, including a partial name, clears the password field.
        if (ucsManager.getSessionHelper().findAccount(account) != null) {
            fillAccountFields(ucsManager.getSessionHelper()
                    .findAccount(account));
        } else {
            passwordEdit.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.tv_spiner_userinfo:
                // The popup is shown unless the list is empty.
                if (null == accountList || accountList.size() != 0) {
                    if (userListPopup == null) {
                        userListPopup = new AccountPopup(this,
                                findViewById(R.id.tv_login_rllayout_username));
                    }
                    userListPopup.show();
                }
                break;
            case R.id.tv_im_login_btn:
                // Without a network the toast is shown and the login layout restored, and no login
                // is started.
                if (!NetWorkReceiver.refreshNetworkState()) {
                    SystemUtil.showToast(this.getString(R.string.network_disabled));
                    showLoginLayout(true);
                    return;
                }
                // The previous kick-out and login-result flags are cleared before validation, so
                // they are reset even when the fields turn out to be empty.
                SdkConfig.kickedOut = false;
                SdkConfig.lastLoginResult = null;
                String account = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    SystemUtil.showToast(this.getString(R.string.login_account_null));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    SystemUtil.showToast(this.getString(R.string.login_password_null));
                    return;
                }

                // The credentials are kept in accountInfo as well as being sent to the service.
                accountInfo.setAccount(account);
                accountInfo.setPassword(password);

                // Switches to the logging-in layout; onBackPressed checks its visibility to decide
                // whether to log out from the server.
                showLoginLayout(false);

                // LoginService reads the credentials from the account and pwd extras;
                // RegisterFirstActivity and RegisterForgetPwdActivity start it the same way.
                Intent intent = new Intent(this, LoginService.class);
                intent.putExtra("account", account);
                intent.putExtra("pwd", password);
                this.startService(intent);
                break;
            case R.id.tv_lose_pwd:
                // Opens the forgotten-password screen without extras and closes this one; that
                // screen's return button starts a fresh LoginActivity.
                startActivity(new Intent(this, RegisterForgetPwdActivity.class));
                finish();
                break;
            case R.id.login_register_now:
                // the new account comes as message 84 (LoginHandler)
                requestTask.registerDevice();
                break;
            case R.id.tv_im_net_check_btn:
                // Cleared so that, on returning, onResume hides the check button again when the
                // network is up.
                showHomeNet = false;
                // Explicit component launch with only_local_diagnose set to true.
                ComponentName component = new ComponentName(
                          "com.obvivio.tv","com.evletra.diagnosenetwork.DiagnoseNetworkActivity");
                intent = new Intent();
                intent.setComponent(component);
                intent.putExtra("only_local_diagnose", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A visible server layout means a login is in progress, so it is cancelled on the server
        // side first.
        if (serverLayout.isShown()) {
            SdkConfig.loginState = -1;
            LoginHelper.logoutServer(0);
            showLoginLayout(true);
        }
        // Back always ends the whole app: the session is logged out and the process exits.
        finish();
        ucsManager.logout();
        System.exit(0);
    }

    CommonDialog forceLogoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SystemUtil.applySkinBackground(this);
        // The shared SdkConfig supplies the session helper that stores saved accounts.
        ucsManager = UCSApplication.getInstance().getSdkConfig();
        handler = new LoginHandler(this);
        requestTask = new LoginManager(LoginActivity.class.getName(), handler);

        loginLayout = (RelativeLayout) findViewById(R.id.tv_layout_login);
        serverLayout = (LinearLayout) findViewById(R.id.tv_login_server_layout);
        netCheckButton = (Button) this.findViewById(R.id.tv_im_net_check_btn);

        usernameEdit = (EditText) this.findViewById(R.id.tv_login_username);
        passwordEdit = (EditText) this.findViewById(R.id.tv_login_psswrod);
        loginButton = this.findViewById(R.id.tv_im_login_btn);
        usernameEdit.requestFocus();
        // The watcher is added before the fields are filled, so fillAccountFields below also
        // triggers afterTextChanged.
        usernameEdit.addTextChangedListener(this);
        AccountInfo accountinfo = null;

        if (getIntent()
                .getBooleanExtra("isShowHomeNet", false)) {
            showHomeNet = true;
        } else {
            showHomeNet = false;
        }

        // A forced logout is reported in a dialog whose OK button has a null listener.
        if (getIntent()
                .getBooleanExtra("bForceLogout", false)) {
            forceLogoutDialog = new CommonDialog(this);
            forceLogoutDialog.setIconResource(android.R.drawable.ic_dialog_info);
            forceLogoutDialog.setTitle(R.string.tips);
            forceLogoutDialog.setMessageResource(R.string.already_logout);
            forceLogoutDialog.setPositiveButton(R.string.ok, null);
            forceLogoutDialog.show();
        }

        // Returning from RegisterFirstActivity passes the new account and password as extras.
        // FocusRunnable is posted, so it runs only after onCreate has returned.
        if (getIntent()
                .getBooleanExtra("pageloginfail", false)) {
            accountinfo = new AccountInfo();
            accountinfo.setAccount(getIntent().getStringExtra("videaccount"));
            accountinfo.setPassword(getIntent().getStringExtra("password"));
            handler.post(new FocusRunnable(this));

        } else {
            // A null result falls through to the branch that lists every stored account.
            accountinfo = SystemUtil.getLastLoginUser();
        }

        if (accountinfo != null) {
            accountList.add(accountinfo);
            Iterator iterator = ucsManager.getSessionHelper()
                    .getAccounts().values().iterator();
            while (iterator.hasNext()) {
                AccountInfo account = (AccountInfo) iterator.next();
                // Stored accounts with the same name as the preferred one are skipped, so that
                // account appears only once, at position 0.
                if (!accountinfo.getAccount().equals(account.getAccount())) {
                    accountList.add(account);
                }
            }

            fillAccountFields(accountinfo);


            // bAutoLogin simulates a login button press after the fields are filled.
            if (getIntent()
                    .getBooleanExtra("bAutoLogin", false)) {
                loginButton.performClick();
            }
        } else {
            accountList
                    .addAll(ucsManager.getSessionHelper()
                            .getAccounts().values());

            // With no preferred account, the first stored account in the map's iteration order
            // fills the fields.
            if (accountList.size() > 0) {
                fillAccountFields((AccountInfo) accountList.get(0));
            }
        }

        connectivityReceiver = new ConnectivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Maximum priority asks to receive connectivity broadcasts ahead of other receivers.
        intentFilter.setPriority(Integer.MAX_VALUE);

        registerReceiver(connectivityReceiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        if (userListPopup != null) {
            userListPopup.hide();
            userListPopup = null;
        }
        // Must balance the registerReceiver call in onCreate; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
        requestTask.unregister();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshNetCheckButton();
        // When SdkConfig.loginState equals 1, this screen is skipped and FriendMainActivity is
        // opened instead.
        if (SdkConfig.loginState == 1) {
            startActivity(new Intent(this, FriendMainActivity.class));
            finish();
        }
    }

    final void refreshNetCheckButton() {
        // The button is hidden only when the network is available and showHomeNet is false; in
        // every other case it is shown.
        if (NetWorkReceiver.checkNetworkAvailable() && !showHomeNet) {
            netCheckButton.setVisibility(View.GONE);
        } else {
            netCheckButton.setVisibility(View.VISIBLE);
        }
    }

    /** 显示网络检测按钮 */
    void enableHomeNetCheck() {
        // Takes effect at the next refreshNetCheckButton call, for example on resume or when the
        // login layout is shown again.
        showHomeNet = true;
    }

    /**
     * 显示登录页面或登录中页面
     */
    void showLoginLayout(boolean isShowLogin) {
        // Exactly one of the two layouts is visible after each call.
        loginLayout.setVisibility(isShowLogin ? View.VISIBLE : View.GONE);
        serverLayout.setVisibility(isShowLogin ? View.GONE : View.VISIBLE);
        if (isShowLogin) {
            refreshNetCheckButton();
        }
    }

    /** 刷新填充登录字段信息 */
    void fillAccountFields(AccountInfo accountinfo) {
        usernameEdit.requestFocus();
        // Setting the text only when it differs stops the recursion through afterTextChanged,
        // which would otherwise call this method again without end.
        if (!accountinfo.getAccount().equals(
                usernameEdit.getText().toString())) {
            usernameEdit.setText(accountinfo.getAccount());
        }
        // Places the cursor at the end of the account name.
        usernameEdit.setSelection(accountinfo.getAccount().length());
        passwordEdit.setText(accountinfo.getPassword());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
