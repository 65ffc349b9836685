/*
 * Confirms clearing a conversation: it clears the SDK message helper, deletes the contact as a
 * user when isSingleChat is true for chatUri and otherwise as a group, empties both message lists,
 * recomputes paging and redraws the list.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.action.ContactController;

final class ClearHistoryClickListener implements DialogInterface.OnClickListener {
    final ChatHistoryActivity activity;

    ClearHistoryClickListener(final ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.sdkCore.getMessageHelper().clearAll();
        if (activity.sdkCore.getRegisterHelper().isSingleChat(activity.chatUri)) {
            ContactController.deleteUser(activity.chatUri);
        } else {
            ContactController.deleteGroup(activity.chatUri);
        }

        if (null != activity.allMessages) {
            activity.allMessages.clear();
        }
        activity.updatePageCount();
        activity.updateCurrentPage();
        activity.pageMessages.clear();
        activity.adapter.notifyDataSetChanged();
        // Integer addition runs before concatenation: currentPage 0 and pageCount 1 give "1/1".
        activity.pageIndicator.setText(activity.currentPage + 1 + "/" + activity.pageCount);
    }
}
