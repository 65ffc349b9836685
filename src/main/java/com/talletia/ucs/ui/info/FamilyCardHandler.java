/*
 * Delivers group events to a FamilyCardActivity, holding the activity only weakly so queued
 * messages do not keep a closed screen alive; messages that arrive after it has been collected are
 * dropped. Messages 63 and 66 reload and redraw the card, 64 and 65 close it, and 67 reports a
 * failed member removal with a toast.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;

import java.lang.ref.WeakReference;

/**
 * 家庭卡详情处理类。
 */
public final class FamilyCardHandler extends Handler {

    private WeakReference activityRef;

    /**
     * 构造方法。
     * 
     * @param activity FamilyCardActivity
     */
    public FamilyCardHandler(FamilyCardActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    /**
     * @param msg
     *            Message
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        FamilyCardActivity activity = (FamilyCardActivity) activityRef.get();
        if (null == activity) {
            return;
        }

        switch (msg.what) {
            case 63:
            case 66:
                // Only events whose object equals this card's familyUri are applied; loadGroupInfo
                // runs first so that refreshViews draws the newly loaded data.
                if (activity.familyUri.equals(msg.obj)) {
                    activity.loadGroupInfo();
                    activity.refreshViews();
                }
                break;

            case 64:
            case 65:
                // The screen closes only when arg1 is 200 and the event concerns this card; any
                // other result leaves it open.
                if (msg.arg1 == 200
                        && activity.familyUri.equals(msg.obj)) {
                    activity.finish();
                }
                break;
            case 67:
                SystemUtil.showToast(activity.
                        getString(R.string.home_delete_member_fail));
                break;
            default:
                break;
        }
    }
}
