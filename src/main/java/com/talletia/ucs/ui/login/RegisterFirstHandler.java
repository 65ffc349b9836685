/*
 * Main-thread handler for RegisterFirstActivity. For each known msg.what it closes the loading
 * dialog, then either opens phone binding, falls back to the login page carrying the entered
 * credentials, or only resets SdkConfig.loginState. Unknown codes do nothing.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.sdk.config.SdkConfig;

import java.lang.ref.WeakReference;

final class RegisterFirstHandler extends Handler {
    
    /**
     * The activity is held weakly, so queued messages don't keep it alive; once it has been
     * collected, handleMessage drops every message.
     */
    private WeakReference activityRef;
    
    public RegisterFirstHandler(RegisterFirstActivity activity) {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        RegisterFirstActivity activity = (RegisterFirstActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            default:
                break;
            // What 1 opens RegisterBindPhoneActivity and what 0 opens LoginActivity. Both pass the
            // same extras (pageloginfail true, account, password) and finish this screen so Back
            // cannot return to it.
            case 1: {
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                Intent intent = new Intent(activity, RegisterBindPhoneActivity.class);
                intent.putExtra("pageloginfail", true);
                intent.putExtra("videaccount", activity.account);
                intent.putExtra("password", activity.password);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            case 0: {
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("pageloginfail", true);
                intent.putExtra("videaccount", activity.account);
                intent.putExtra("password", activity.password);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            case 6:{
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                // What 6 keeps the user on this screen and only sets the shared login state to -1.
                SdkConfig.loginState = -1;
                break;
            }
        }
    }
}
