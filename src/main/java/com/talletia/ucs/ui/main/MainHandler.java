package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * PublicMainActivity消息处理: a change of the users refreshes the grid and the status view.
 */
final class MainHandler extends Handler
{
    private WeakReference activityRef;

    public MainHandler(PublicMainActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message msg)
    {
        PublicMainActivity activity = (PublicMainActivity) activityRef.get();
        if (activity == null)
        {
            return;
        }

        switch (msg.what)
        {
        case 15:
        case 16:
        case 18:
        case 20:
        case 21:
        case 24:
            activity.refreshPublicUsers();
            activity.adapter.notifyDataSetChanged();
            activity.statusView.update();
            break;
        default:
            break;
        }
    }
}
