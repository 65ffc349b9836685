package com.evletra.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evletra.app.AppContext;
import com.evletra.app.DataBuffer;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;
import com.evletra.app.ResultCallback;
import com.evletra.app.ZteResultCallback;
import com.evletra.router.RouterManager;
import com.evletra.scan.ScanManager;
import com.homenetseeyoutv.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Logs in to the router of this network: with the user and password saved for it, else with those
 * typed in the login dialog. 5000 tells a ZTE router (then 5001 and 5009) from another one (then
 * 1000, 1001 and 1102). The handler, if any, gets 5051 on success, 5052 on failure and 5053 on
 * cancel.
 */
public final class LoginManager {

    final Activity context;
    final Handler handler;
    String username = null;
    String password = null;
    EditText usernameInput = null;
    EditText passwordInput = null;
    Dialog loginDialog = null;
    LoadingDialog waitDialog = null;
    /** 0 while a login runs; -1 once it was stopped, so later replies are dropped. */
    int loginState = 0;
    final ZteResultCallback loginCallback = new DeviceConnectListener(this);
    final ZteResultCallback routerLoginCallback = loginCallback;
    final ResultCallback loginStatusCallback = new LoginResultListener(this);

    public LoginManager(Activity activity, AppContext appContext, Handler handler) {
        this.context = activity;
        this.handler = handler;
    }

    /**
     * Starts the login with the saved user and password, or shows the dialog when there are none.
     */
    public final void autoLogin() {
        LoadLoginInfo();
        username = AppContext.getInstance().getVersion();
        password = AppContext.getInstance().getSessionId();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showLoginDialog();
            return;
        }
        loginState = 0;
        MessageDispatcher.getInstance().sendZteRequest(null, 5000, null, loginCallback);
    }

    /** A ZTE router answered: log in to it. */
    final void loginDevice(DataBuffer data) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CPELoginID", username);
        params.put("CPELoginPW", password);
        MessageDispatcher.getInstance().sendZteRequest(null, 5001, params, routerLoginCallback);
    }

    /** Not a ZTE router: ask the router's web admin. */
    final void verifyPassword() {
        MessageDispatcher.getInstance().sendCpeRequest(null, 1000, null, loginStatusCallback);
    }

    final void onLoginSuccess() {
        ArrayList<RequestParams> params = new ArrayList<RequestParams>();
        RequestParams id = new RequestParams();
        id.key = "CPELoginID";
        id.value = username;
        params.add(id);
        RequestParams pw = new RequestParams();
        pw.key = "CPELoginPW";
        pw.value = password;
        params.add(pw);
        MessageDispatcher.getInstance().sendCpeRequest(null, 1001, params, loginStatusCallback);
    }

    final void showAppMain() {
        if (loginState == -1) {
            return;
        }
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        if (loginDialog != null) {
            loginDialog.dismiss();
            onLoginDialogClosed();
        }
        SaveLoginInfo();
        if (handler != null) {
            handler.sendEmptyMessage(5051);
        }
    }

    final void showLoginDialog() {
        if (loginState == -1) {
            return;
        }
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        if (loginDialog != null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.router_login_dialog, null);
        usernameInput = (EditText) view.findViewById(R.id.router_login_username);
        passwordInput = (EditText) view.findViewById(R.id.router_login_password);
        usernameInput.setText(username);
        view.findViewById(R.id.router_login_button).setOnClickListener(new LoginButtonListener(this));
        view.findViewById(R.id.router_login_cancel).setOnClickListener(new CancelButtonListener(this));
        loginDialog = new Dialog(context, R.style.CustomDialog);
        loginDialog.setContentView(view);
        loginDialog.show();
    }

    /** The router refused the login: the handler hears of it and the dialog asks again. */
    final void onLoginFailed() {
        if (loginState != -1 && handler != null) {
            handler.sendEmptyMessage(5052);
        }
        showLoginDialog();
    }

    final void stopLoginCheck() {
        loginState = -1;
    }

    final void onLoginDialogClosed() {
        loginDialog = null;
    }

    /** The user gave up: the router session is closed. */
    final void closeRouter() {
        AppContext.getInstance().setReady(false);
    }

    private static File loginFile() {
        return new File(AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath() + "/userlogin.properties");
    }

    /**
     * Puts the user, password and login mode saved for this router into AppContext and
     * RouterManager.
     */
    public static void LoadLoginInfo() {
        String mac = ScanManager.getBssid();
        File file = loginFile();
        if (mac == null || !file.exists()) {
            return;
        }
        Properties prop = new Properties();
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                prop.load(fis);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        AppContext.getInstance().setVersion(prop.getProperty(mac + "username", null));
        AppContext.getInstance().setSessionId(prop.getProperty(mac + "userpassward", null));
        String loginMode = prop.getProperty(mac + "loginmode", "");
        if (!"".equals(loginMode)) {
            RouterManager.setDefaultSetting(loginMode);
        }
    }

    /**
     * Saves the user and password in AppContext, and the login mode, for this router.
     */
    public static void SaveLoginInfo() {
        String mac = ScanManager.getBssid();
        String name = AppContext.getInstance().getVersion();
        String pass = AppContext.getInstance().getSessionId();
        if (mac == null || name == null || pass == null) {
            return;
        }
        Properties prop = new Properties();
        File file = loginFile();
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    prop.load(fis);
                } finally {
                    fis.close();
                }
            }
            prop.setProperty(mac + "username", name);
            prop.setProperty(mac + "userpassward", pass);
            if (!TextUtils.isEmpty(RouterManager.getDefaultSetting())) {
                prop.setProperty(mac + "loginmode", RouterManager.getDefaultSetting());
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                prop.store(fos, "info");
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
