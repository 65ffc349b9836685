/*
 * Scrolls the public dialogue list to its last row by selecting the adapter's final position; the
 * count is read when the runnable runs, so rows added before then are included.
 */
package com.talletia.ucs.ui.chat;

final class ScrollToBottomRunnable implements Runnable
{
    final PublicDialogueActivity activity;
    ScrollToBottomRunnable(PublicDialogueActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        //将列表滑动到底部
        this.activity.listView.setSelection(this.activity.adapter.getCount() - 1);
    }

}
