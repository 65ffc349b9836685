package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.action.LoginManager;
import com.talletia.ucs.sdk.entity.AccountInfo;

/**
 * Logs in with the account and password given as the extras "account" and "pwd". An account
 * that is a mobile number, an e-mail or a user name is first looked up (message 3 brings its
 * login number, which then logs in). When the login succeeds (message 1) the account is saved and
 * the after-login work is started through LoginManager.login.
 */
public class LoginService extends Service {

    private static final String TAG = LoginService.class.getSimpleName();

    private LoginManager loginManager;

    private String account;

    private String password;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 帐号是手机号、邮箱或用户名时，用查询到的登录序号再次登录
            if (msg.what == 3) {
                Logger.debug(TAG, "login id of " + account + ": " + msg.obj);
                loginManager.loginWithPassword((String) msg.obj, password);
            }
            // 登录成功
            if (msg.what == 1) {
                Logger.debug(TAG, "login success: " + account);
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setAccount(account);
                accountInfo.setPassword(password);
                loginManager.login(accountInfo);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        loginManager = new LoginManager(LoginService.class.getName(), handler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            account = intent.getStringExtra("account");
            password = intent.getStringExtra("pwd");
            if (!TextUtils.isEmpty(account)) {
                Logger.debug(TAG, "login: " + account);
                loginManager.loginWithPassword(account, password);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        loginManager.unregister();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
