/*
 * Applies home-group events to a HomeInfoActivity through a weak reference and ignores messages
 * once the activity has been collected. Messages 63, 64 and 65 first dismiss the progress dialog
 * opened by HomeInfoDeleteConfirmListener, then refresh or close the screen. Messages 66 and 67
 * only report the outcome of a member removal with a toast and leave the dialog as it is.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 家庭信息消息处理类。
 */
final class HomeInfoHandler extends Handler {

    private WeakReference activityRef;
    
    /**
     * 构造方法。
     * @param activity HomeInfoActivity
     */
    public HomeInfoHandler(HomeInfoActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    /**
     * @param msg
     *            Message
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        HomeInfoActivity activity = (HomeInfoActivity) this.activityRef.get();
        if (null == activity) {
            return;
        }

        switch (msg.what) {
            case 63:
                // The dialog is dismissed for every 63 message, even one about another group,
                // before the group id is compared.
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                if (activity.groupInfo.getGroupId()
                        .equals(msg.obj)) {
                    activity.refreshInfo();
                }
                break;

            case 64:
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // Unlike 65, this closes the screen on arg1 200 without checking which group the
                // message names.
                if (msg.arg1 == 200) {
                    activity.finish();
                }
                break;

            case 65:
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                if (msg.arg1 == 200
                        && activity.groupInfo.getGroupId()
                            .equals(msg.obj)) {
                    activity.finish();
                }
                break;
            case 66:
                // msg.obj is cast to String here, so a 66 message must carry the removed member's
                // id as a String or null.
                Logger.info(HomeInfoActivity.LOG_TAG, "[home]delete " + (String) msg.obj
                        + " success!");
                SystemUtil.showToast(activity.getString(
                        R.string.home_delete_member_success));
                break;
            case 67:
                SystemUtil.showToast(
                        activity.getString(R.string.home_delete_member_fail));
                break;
            default:
                break;
        }
    }
}
