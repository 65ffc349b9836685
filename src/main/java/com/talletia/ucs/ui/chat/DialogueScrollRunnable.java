package com.talletia.ucs.ui.chat;

final class DialogueScrollRunnable implements Runnable
{
    final DialoguePublicActivity activity;

    DialogueScrollRunnable(DialoguePublicActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Moves the selection to the last row of the message list.
     */
    @Override
    public final void run()
    {
        //将列表滑动到底部
        this.activity.listView.setSelection(this.activity.listView.getCount() - 1);
    }

}
