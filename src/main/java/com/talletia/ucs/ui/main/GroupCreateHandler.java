/*
 * Reacts only to message 61 for GroupCreateActivity, reached through a weak reference so nothing
 * runs once the activity is collected. It dismisses the progress dialog if it is showing, then
 * finishes the activity only when arg1 is 200; any other result leaves the screen open.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 创建群组界面的消息处理
 */
final class GroupCreateHandler extends Handler {
    private WeakReference activityRef;

    public GroupCreateHandler(GroupCreateActivity activity) {
        activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg) {
        GroupCreateActivity activity = (GroupCreateActivity) activityRef.get();
        if (activity != null)
            switch (msg.what) {
                case 61:
                    if (activity.progressDialog.isShowing())
                        activity.progressDialog.dismiss();
                    if (msg.arg1 == 200)
                        activity.finish();
                    else
                        return;
                    break;
            }
    }
}
