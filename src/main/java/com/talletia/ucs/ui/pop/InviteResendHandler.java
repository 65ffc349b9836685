/*
 * Delivers messages to an InviteResendScreen held through a weak reference, so pending messages do
 * not keep a collected screen alive and are simply dropped once it is gone.
 */
package com.talletia.ucs.ui.pop;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class InviteResendHandler extends Handler {

    private WeakReference activityRef;

    public InviteResendHandler(InviteResendScreen notifyinviteactivity) {
        activityRef = new WeakReference(notifyinviteactivity);
    }

    @Override
    public final void handleMessage(Message msg) {
        InviteResendScreen activity = (InviteResendScreen) activityRef.get();
        if (null == activity) {
            return;
        }

        switch (msg.what) {

        // Code 19 closes the screen only when the message object equals the invited user id, so
        // messages about other users are ignored.
        case 19:
            if (activity.getInvitedUserId().equals(msg.obj)) {
                activity.finish();
            }
            break;

        case 20:
        // Codes 20 and 27 close the screen without any check.
        case 27:
            activity.finish();
            break;
        }
    }
}
