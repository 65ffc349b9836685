package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.action.LoginManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.sdk.update.download.DownloadRecord;
import com.talletia.ucs.ui.login.UpdateActivity;

/**
 * Logs in with the account and password given as the extras "account" and "pwd". The version check
 * comes first (message 2): a newer version opens UpdateActivity, which downloads it or, when the
 * update may wait (action 2), logs in from there; otherwise the login goes on here. An account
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
            // 登录前的版本检查结果 (state 0: the check of this login, not of the settings screen)
            if (msg.what == 2 && SdkConfig.loginState == 0) {
                if (msg.arg1 == 1) {
                    DownloadRecord record = UpdateManager.instance.downloadRecord;
                    Intent update = new Intent(LoginService.this, UpdateActivity.class);
                    update.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    update.putExtra("version", record.getVersion());
                    update.putExtra("action", record.getAction());
                    update.putExtra("versionDescribe", record.getDescription());
                    update.putExtra("url", record.getDownloadUrl());
                    update.putExtra("filesize", Long.parseLong(record.getSize()));
                    update.putExtra("account", account);
                    update.putExtra("pwd", password);
                    startActivity(update);
                } else {
                    loginManager.loginWithPassword(account, password);
                }
            }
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
                SdkConfig.loginState = 0;
                loginManager.checkUpdate();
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
