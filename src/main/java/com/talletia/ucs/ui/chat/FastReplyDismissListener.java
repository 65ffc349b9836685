/*
 * When the quick-reply popup closes, the dialogue's message list is made visible again.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.PopupWindow;

final class FastReplyDismissListener implements PopupWindow.OnDismissListener
{
    final FastReplyPopup popup;
    
    FastReplyDismissListener(FastReplyPopup popup)
    {
        this.popup = popup;
    }

    @Override
    public void onDismiss()
    {
        this.popup.activity.messageListView.setVisibility(View.VISIBLE);
    }

}
