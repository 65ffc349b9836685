/*
 * Shows a newly registered account and its password, taken from the videaccount and password
 * extras, and logs in with them straight away through LoginService. RegisterFirstHandler receives
 * the results via LoginManager. The return button, which Back also uses, reopens LoginActivity
 * with pageloginfail set, so that screen prefills the same credentials.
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

public class RegisterFirstActivity extends UcsActivity {
    private static final String TAG = RegisterFirstActivity.class.getSimpleName();
    private Handler handler;
    private LoginManager requestTask;
    private TextView accountText;
    private TextView defaultPwdText;
    private Button loginButton;
    CommonProgressDialog loadingDialog;
    /** 登录用的账号和密码 */
    String account;
    String password;
    public void doBtnAction(View view){
        switch (view.getId()) {
        // The progress dialog is shown before the service starts; onCreate creates it before the
        // first automatic click.
        case R.id.tv_reg_login:
            loadingDialog.show();
            Intent intent = new Intent(this, LoginService.class);
            intent.putExtra("account", account);
            intent.putExtra("pwd", password);
            startService(intent);

            break;
        case R.id.tv_reg_return:
            intent = new Intent(this,LoginActivity.class);
            // These extras match what LoginActivity.onCreate reads when pageloginfail is true.
            intent.putExtra("pageloginfail", true);
            intent.putExtra("videaccount", account);
            intent.putExtra("password", password);
            startActivity(intent);
            finish();
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back behaves exactly like the return button.
        findViewById(R.id.tv_reg_return).performClick();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        SystemUtil.applySkinBackground(this);
        handler = new RegisterFirstHandler(this);
        requestTask = new LoginManager(RegisterFirstActivity.class.getName(),handler);
        // The dialog and the credentials are set up before performClick at the end of onCreate,
        // because the click handler shows the dialog and sends these values.
        loadingDialog = SystemUtil.createProgressDialog(this,
                getString(R.string.in_login));
        accountText = (TextView) findViewById(R.id.tv_account);
        defaultPwdText = (TextView) findViewById(R.id.tv_default_pwd);
        loginButton = (Button) findViewById(R.id.tv_reg_login);
        loginButton.setFocusable(true);
        loginButton.requestFocus();

        account = getIntent().getStringExtra("videaccount");
        password = getIntent().getStringExtra("password");

        accountText.setText(getString(R.string.login_seeyou_id)+account);
        defaultPwdText.setText(getString(R.string.default_password)+password);
        // Login starts automatically as soon as the screen opens.
        loginButton.performClick();
    }
    
    @Override
    protected void onDestroy() {
        // Balances the LoginManager created in onCreate.
        requestTask.unregister();
        super.onDestroy();
    }

}
