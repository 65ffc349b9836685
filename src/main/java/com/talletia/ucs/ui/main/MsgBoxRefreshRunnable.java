package com.talletia.ucs.ui.main;

/**
 * Posted by MsgBoxActivity.onResume when the list was empty: the unread count and the list are
 * shown again once the unread manager has caught up.
 */
final class MsgBoxRefreshRunnable implements Runnable
{
    final MsgBoxActivity activity;

    MsgBoxRefreshRunnable(MsgBoxActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.unreadView.setText(String.valueOf(activity.msgAdapter.getCount()));
        activity.msgAdapter.notifyDataSetChanged();
    }
}
