/*
 * Main-thread handler for RegisterForgetPwdActivity. Case 84 fills in the recovered account and
 * password and unlocks the login button. Cases 0 and 1 close the loading dialog and leave for the
 * login page or the main screen. Case 6 only resets SdkConfig.loginState. It reuses the activity's
 * own intent field to navigate.
 */
package com.talletia.ucs.ui.login;

import android.os.Handler;
import android.os.Message;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.ui.main.FriendMainActivity;

import java.lang.ref.WeakReference;

final class RegisterForgetPwdHandler extends Handler {
    
    /**
     * A weak reference lets the activity be collected while messages are still queued; after that,
     * messages are ignored.
     */
    private WeakReference activityRef;
    
    public RegisterForgetPwdHandler(RegisterForgetPwdActivity activity) {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        RegisterForgetPwdActivity activity = (RegisterForgetPwdActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
        default:
            break;
        
        case 84:
            // An arg1 of -1 takes the toast branch. Any other value reads videaccount and password
            // from the message bundle and stores them on the activity for the later cases.
            if (msg.arg1 != -1) {
                activity.account = (String) msg.getData().get("videaccount");
                activity.password = (String) msg.getData().get("password");
                
                // Each label is the string resource followed directly by the value, for example
                // the id prefix then the account text.
                activity.accountText.setText(activity.getString(R.string.login_seeyou_id)
                        + activity.account);
                activity.pwdText.setText(activity.getString(R.string.find_password)
                        + activity.password);
                
                // The button is made focusable before requestFocus, which does nothing on a view
                // that cannot take focus. It is enabled only after the credentials are shown.
                activity.loginButton.setFocusable(true);
                activity.loginButton.requestFocus();
                activity.loginButton.setEnabled(true);
            } else if (msg.obj != null) {
                SystemUtil.showToast((String) msg.obj);
            }
            break;
        
        case 0: {
            
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            // activity.intent is reused instead of a new Intent, so any extras it already holds
            // travel along with these three.
            activity.intent.putExtra("videaccount", activity.account);
            activity.intent.putExtra("password", activity.password);
            activity.intent.putExtra("pageloginfail", true);
            activity.intent.setClass(activity, LoginActivity.class);
            activity.startActivity(activity.intent);
            activity.finish();
            
            break;
        }
        case 1: {
            if (activity.loadingDialog.isShowing()) {
                
                activity.loadingDialog.dismiss();
            }
            // What 1 sends the same reused intent to FriendMainActivity and adds no extras of its
            // own.
            activity.intent.setClass(activity, FriendMainActivity.class);
            activity.startActivity(activity.intent);
            activity.finish();
            break;
        }
        case 6: {
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
                
            }
            // What 6 stays on this screen and only marks the shared login state as -1.
            SdkConfig.loginState = -1;
            break;
        }
        }
    }
}
