package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * GroupMainActivity消息处理: a change of the groups (the same codes FriendMainHandler reloads
 * on) refreshes the grid and the new-message tips.
 */
final class GroupMainHandler extends Handler
{
    private WeakReference activityRef;

    public GroupMainHandler(GroupMainActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg)
    {
        GroupMainActivity activity = (GroupMainActivity) activityRef.get();
        if (activity == null)
        {
            return;
        }

        switch (msg.what)
        {
        case 27:
        case 28:
        case 60:
        case 61:
        case 64:
        case 65:
            // Only status 200 or 202 changes the groups.
            if (msg.arg1 != 200 && msg.arg1 != 202)
            {
                break;
            }
        case 15:
        case 16:
        case 20:
        case 24:
            activity.refreshGroups();
            activity.adapter.notifyDataSetChanged();
            activity.tipsHelper.refresh();
            break;
        default:
            break;
        }
    }
}
