/*
 * Screen reached from the forgotten-password button on the login screen. It requests device
 * registration through LoginManager on creation and keeps its login button disabled, and
 * RegisterForgetPwdHandler receives the results. Login sends the account and password fields to
 * LoginService behind a progress dialog. Return, which Back also uses, forwards the launch intent
 * to LoginActivity.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.LoginManager;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

public class RegisterForgetPwdActivity extends UcsActivity {

    private static final String TAG = RegisterForgetPwdActivity.class.getSimpleName();

    /** 当前账号 */
    TextView accountText;

    /** 当前默认密码 */
    TextView pwdText;

    /** 登陆按钮 */
    Button loginButton;

    /** 返回按钮 */
    private Button returnButton;

    CommonProgressDialog loadingDialog;

    private Handler handler;
    private LoginManager requestTask;

    /**
     * The launch intent, kept from onCreate and later retargeted to LoginActivity, so any extras
     * it carried are passed along.
     */
    Intent intent;

    /** 登录用的账号和密码 */
    String account;
    /**
     * Both start null and are sent as they stand when login is pressed.
     */
    String password;

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.tv_lose_login:
                loadingDialog.show();

                // This local intent shadows the field, so the stored launch intent stays unchanged
                // for the return button.
                Intent intent = new Intent(this, LoginService.class);
                intent.putExtra("account", account);
                intent.putExtra("pwd", password);
                this.startService(intent);
                break;
            case R.id.tv_lose_returns:
                // When this screen was opened from LoginActivity the intent has no extras, so
                // LoginActivity falls back to the last login user.
                this.intent.setClass(this, LoginActivity.class);
                startActivity(this.intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        findViewById(R.id.tv_lose_returns).performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_forget_pwd);
        SystemUtil.applySkinBackground(this);
        handler = new RegisterForgetPwdHandler(this);
        requestTask = new LoginManager(RegisterForgetPwdActivity.class.getName(), handler);
        loadingDialog = SystemUtil.createProgressDialog(this,
                getString(R.string.login_server));

        intent = getIntent();
        accountText = (TextView) findViewById(R.id.tv_lose_account);
        pwdText = (TextView) findViewById(R.id.tv_lose_pwd);
        loginButton = (Button) findViewById(R.id.tv_lose_login);
        returnButton = (Button) findViewById(R.id.tv_lose_returns);

        // Login starts disabled and focus goes to return, so this screen cannot log in until the
        // button is enabled again.
        loginButton.setEnabled(false);
        returnButton.setFocusable(true);
        returnButton.requestFocus();

        // Device registration is requested immediately; its reply comes back through the handler
        // given to LoginManager.
        requestTask.registerDevice();
    }

    @Override
    protected void onDestroy() {
        // Balances the LoginManager created in onCreate.
        requestTask.unregister();
        super.onDestroy();
    }
}
