/*
 * Forwards messages to an InvitedAddFriendActivity held weakly and does nothing once it has been
 * collected. Codes 16 and 18 reload the peer's info, codes 20 and 48 reload the invitation
 * messages, and any other code is ignored.
 */
package com.talletia.ucs.ui.pop;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class InvitedAddFriendHandler extends Handler {

    private WeakReference activityRef;

    public InvitedAddFriendHandler(InvitedAddFriendActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {

        InvitedAddFriendActivity activity = (InvitedAddFriendActivity) activityRef.get();
        if (null == activity) {
            return;
        }

        switch (msg.what) {
        case 16:
        case 18:
            activity.loadPeerInfo();
            break;

        case 20:
        case 48:
            activity.loadInvitationMessages();
            break;

        }
    }
}
