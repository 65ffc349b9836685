/*
 * Confirm handler for the cancel-download dialog in UpdateActivity. It always stops the running
 * download and removes its notification. It then either goes back to logging in or leaves the app,
 * depending on UpdateActivity.action.
 */
package com.talletia.ucs.ui.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.ui.common.view.CommonDialog;

final class ExitDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final UpdateActivity activity;
    private final CommonDialog dialog;
    
    ExitDialogClickListener(UpdateActivity updateactivity, CommonDialog commondialog) {
        activity = updateactivity;
        dialog = commondialog;
    }
    
    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        // The dialog is closed and the download cancelled before branching, so both branches start
        // with no transfer in progress.
        dialog.dismiss();
        UpdateManager.downloader.cancel();
        UpdateManager.instance.dismissNotification();
        // Only action 2 resumes login, the same path as the continue-login button: the downloading
        // flag is cleared and the account and pwd extras from the launching intent are reused.
        if (activity.action == 2) {
            UpdateManager.downloading = false;
            // 取出参数，执行登录
            String account = activity.getIntent().getStringExtra("account");
            String pwd = activity.getIntent().getStringExtra("pwd");
            activity.sdkClient.loginWithPassword(account, pwd);
            activity.finish();
        } else {
            // Any other action brings the home screen forward in a new task and then ends the
            // whole process with System.exit(0).
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            System.exit(0);
        }
    }
}
