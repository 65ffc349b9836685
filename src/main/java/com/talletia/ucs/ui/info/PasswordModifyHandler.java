/*
 * Completes a password change in PasswordModifyActivity, which it holds weakly. Every message,
 * whatever its code, first closes the progress dialog. For message 85 with arg1 200, the new
 * password is written into the last logged-in account and saved to the database under that account
 * before the success toast and finish. Any other arg1 shows the failure toast and keeps the screen
 * open for another try.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.entity.AccountInfo;

import java.lang.ref.WeakReference;

final class PasswordModifyHandler extends Handler{
    
    private WeakReference activityRef;
    
    public PasswordModifyHandler(PasswordModifyActivity act) {
        this.activityRef = new WeakReference(act);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        PasswordModifyActivity act = (PasswordModifyActivity) activityRef.get();
        if (null == act) {
            return;
        }
        
        if (act.progressDialog.isShowing()) {
            act.progressDialog.dismiss();
        }
        
        switch (msg.what) {
            case 85:
                if (msg.arg1 == 200) {
                    AccountInfo user = SystemUtil.getLastLoginUser();
                    user.setPassword(act.newPassword);
                    act.database.updateUserAccount(user.getAccount(), 
                            user.toContentValues());
                    SystemUtil.showToast(
                            act.getString(
                            R.string.modify_pwd_success));
                    act.finish();
                } else {
                    SystemUtil.showToast(
                            act.getString(
                            R.string.modify_pwd_fail));
                }
                
                break;
            default:
                break;
        }
    }
}
