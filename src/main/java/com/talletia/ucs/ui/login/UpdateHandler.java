/*
 * Main-thread handler for UpdateActivity. It draws download progress and, on completion, opens the
 * system package installer for the downloaded file and closes the update screen.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.sdk.config.SdkConfig;

import java.io.File;
import java.lang.ref.WeakReference;

final class UpdateHandler extends Handler{
    
    /**
     * Weakly held activity; messages arriving after it is collected are ignored.
     */
    private WeakReference activityRef;
    
    public UpdateHandler(UpdateActivity activity) {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        UpdateActivity activity = (UpdateActivity) this.activityRef.get();
        if (activity == null) {
            return;
        }
        
        switch (msg.what) {
            default:
                break;
            case 5:
                // arg1 is used as the percentage, for example 42 sets the bar to 42 and shows
                // "42%".
                activity.progressBar.setProgress(msg.arg1);
                activity.progressText.setText(msg.arg1 + "%");
                break;
            case 6: {
                activity.progressBar.setProgress(100);
                activity.progressText.setText("100%");
                // The installer is pointed at the fixed path appFolder + "/OCClient.apk" as a file
                // Uri.
                Uri uri = Uri.fromFile(new File(SdkConfig.appFolder
                        + "/OCClient.apk"));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK keeps the installer running after this activity finishes right after
                // starting it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                activity.startActivity(intent);
                activity.finish();
                break;
            }
        }
    }
}
