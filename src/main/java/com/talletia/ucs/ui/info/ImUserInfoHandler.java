/*
 * Updates an ImUserInfoActivity from user events, holding it weakly and dropping messages once it
 * is gone. Messages 16 and 18 redraw the screen when they name the shown user, and message 28
 * carries the result of deleting that user as a friend.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;

import java.lang.ref.WeakReference;

/**
 * 个人信息消息处理类。
 */
final class ImUserInfoHandler extends Handler {

    private WeakReference activityRef;
    
    /**
     * 构造方法。
     * @param activity ImUserInfoActivity
     */
    public ImUserInfoHandler(ImUserInfoActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    /**
     * @param msg
     *            Message
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {

        ImUserInfoActivity activity = (ImUserInfoActivity) this.activityRef
                .get();
        if (null == activity) {
            return;
        }

        switch (msg.what) {
            case 16:
            case 18:
                String uid = (String) msg.obj;
                if (activity.userInfo.getUid().equals(uid)) {
                    activity.refreshViews();
                }
                break;
            case 28:
                if (activity.userInfo.getUid().equals(msg.obj)) {
                    // When arg2 is 0, the result is reported and the progress dialog is closed.
                    // Any other arg2 skips both and closes the screen straight away.
                    if (msg.arg2 == 0) {
                        if (activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        // Codes 200 and 202 fall through to finish below, while 408 and every
                        // other code return early, so the screen stays open after a timeout or
                        // failure toast; for example, arg1 404 shows the failure toast and keeps
                        // the page open.
                        switch (msg.arg1) {
                            case 200:
                            case 202:
                                SystemUtil.showToast(
                                        activity.getString(R.string.delete_friend_success));
                                break;
                            case 408:
                                SystemUtil.showToast(
                                        activity.getString(R.string.delete_friend_timeout));
                                return;
                            default:
                                SystemUtil.showToast(
                                        activity.getString(R.string.delete_friend_fail));
                                return;
                        }
                    }
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
