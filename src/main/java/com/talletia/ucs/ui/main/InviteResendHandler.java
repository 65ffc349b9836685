package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class InviteResendHandler extends Handler {

    /**
     * A weak reference keeps queued messages from holding the activity alive. Once it is
     * collected, messages are dropped.
     */
    private WeakReference activityRef;

    public InviteResendHandler(InviteResendActivity notifyinviteactivity) {
        activityRef = new WeakReference(notifyinviteactivity);
    }

    @Override
    public final void handleMessage(Message msg) {
        InviteResendActivity activity = (InviteResendActivity) activityRef.get();
        if (null == activity) {
            return;
        }

        switch (msg.what) {

        // Closes only when msg.obj equals the activity's userId. Codes 20 and 27 close
        // unconditionally.
        case 19:
            if (activity.userId.equals(msg.obj)) {
                activity.finish();
            }
            break;

        case 20:
        case 27:
            activity.finish();
            break;
        }
    }
}
