package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * MsgBoxActivity消息处理: a new or read message refreshes the unread count, the list and the
 * new-message tips.
 */
final class MsgBoxHandler extends Handler
{
    private WeakReference activityRef;

    public MsgBoxHandler(MsgBoxActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg)
    {
        MsgBoxActivity activity = (MsgBoxActivity) activityRef.get();
        if (activity == null)
        {
            return;
        }

        switch (msg.what)
        {
        case 4:
        case 40:
        case 41:
        case 44:
            activity.unreadView.setText(String.valueOf(activity.msgAdapter.getCount()));
            activity.msgAdapter.notifyDataSetChanged();
            activity.tipsHelper.refresh();
            break;
        default:
            break;
        }
    }
}
