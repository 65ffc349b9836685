/*
 * Launch screen deciding between the first-run flow and a later start. On first run, or while the
 * earlier report has not succeeded, it marks first_use as "-1", plays MatteAnimationActivity and
 * reports a device id through ActiveUserAddRequest; FirstUseCallback stores the id when the server
 * accepts it. It also registers the device, and enterApp runs once the animation returns. Later
 * starts go straight to LoginActivity for auto-login, or to enterApp. The crash-log upload service
 * starts on every launch.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.service.CrashLogUploadService;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.LoginManager;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.request.api.ActiveUserAddRequest;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 负责显示启动动画及处理自动登录
 */
public class WelcomeGuideActivity extends UcsActivity {
    
    static final String TAG = WelcomeGuideActivity.class.getSimpleName();
    
    private LoginManager sdkClient;
    private Handler handler;
    /**
     * isRegistering picks the welcome text; account and password are what enterApp passes to
     * LoginService; preferences is shared with FirstUseCallback.
     */
    boolean isRegistering = false;
    
    String account, password;
    SharedPreferences preferences;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        handler = new WelcomeGuideHandler(this);
        sdkClient = new LoginManager(WelcomeGuideActivity.class.getName(),
                handler);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as "", so both a fresh install and a failed earlier report take the
        // first-run branch.
        String firstUse = preferences.getString("first_use", "");
        if (firstUse.equals("") || firstUse.equals("-1")) {// 首次运行或尚未上报成功
            // 先保存first_use为-1，上报成功后再改为设备标识
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("first_use", "-1");
            editor.commit();
            // Request code 0 brings control back to onActivityResult, which calls enterApp.
            startActivityForResult(new Intent(this, MatteAnimationActivity.class), 0);
            // 上报设备标识
            String deviceId = android.os.Build.SERIAL;
            String deviceMode = android.os.Build.MODEL;
            if (!TextUtils.isEmpty(deviceMode)) {
                deviceId = deviceMode + deviceId;
            }
            
            // "Unknown" is used only when both model and serial are empty.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "Unknown";
            }
            
            String macAddress = NetWorkReceiver.getWifiMacAddress();
            deviceId = deviceId + macAddress;
            
            if (TextUtils.isEmpty(deviceId)) {
                Logger.error(TAG, "firstUse clientId is null");
            } else {
                ResponseListener callback = new FirstUseCallback(this, deviceId);
                new ActiveUserAddRequest(callback).setClientId(deviceId).postWithoutSession();
            }
            // 注册设备
            sdkClient.registerDevice();
        } else {// 存在first_use，以前运行过
            // A stored last-login user means auto-login: LoginActivity receives bAutoLogin true
            // and this screen finishes.
            if (SystemUtil.getLastLoginUser() != null) {// 存在登录信息，跳转到登录页进行自动登录
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("bAutoLogin", true);
                startActivity(intent);
                finish();
            } else {
                enterApp();
            }
        }
        // 启动异常日志上传服务
        Intent intent = new Intent(getApplicationContext(), CrashLogUploadService.class);
        startService(intent);
    }
    
    /**
     * 无帐号时跳转到登录页，否则显示欢迎页并启动登录服务
     */
    private void enterApp() {
        // With no account, the login page opens with isShowHomeNet set and this screen closes.
        if (TextUtils.isEmpty(account)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isShowHomeNet", true);
            startActivity(intent);
            finish();
        } else {
            // Otherwise the welcome layout stays on screen while LoginService logs in with the
            // stored account and password.
            setContentView(R.layout.activity_welcome_guide);
            SystemUtil.applySkinBackground(this);
            ((TextView) findViewById(R.id.tv_welcome_tips)).setText(isRegistering ? R.string.register_in
                    : R.string.logged_in);
            Intent loginService = new Intent(this, LoginService.class);
            loginService.putExtra("account", account);
            loginService.putExtra("pwd", password);
            startService(loginService);
        }
    }
    
    @Override
    protected void onDestroy() {
        sdkClient.unregister();
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Case 0 ignores resultCode, so the app is entered however the animation screen ended.
        switch (requestCode) {
            case 0:// 启动动画结束
                enterApp();
                break;
            default:
                break;
        }
    }
}
