/*
 * Relays codes 20 and 48 to ReqAddFriendActivity.showChatHistory through a weak reference. Other
 * codes are ignored, and so are any messages that arrive after the activity has been collected.
 */
package com.talletia.ucs.ui.pop;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ReqAddFriendHandler extends Handler {

    private WeakReference activityRef;

    public ReqAddFriendHandler(ReqAddFriendActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {

        ReqAddFriendActivity activity = (ReqAddFriendActivity) activityRef.get();
        if (null == activity) {
            return;
        }

        switch (msg.what) {
        case 20:
        case 48:
            activity.showChatHistory();
            break;
        }
    }

}
