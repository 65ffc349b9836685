/*
 * Handles a two-item action menu for one chat message: item 0 deletes it, item 1 copies its text
 * content to the clipboard, and any other item does nothing.
 */
package com.talletia.ucs.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.action.ContactController;

final class MessageActionClickListener implements DialogInterface.OnClickListener {
    final DialogueActivity activity;

    private final com.talletia.ucs.sdk.entity.ChatMessage message;

    MessageActionClickListener(final DialogueActivity activity, final com.talletia.ucs.sdk.entity.ChatMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case 0:

                String id = message.getMsgId();
                int messageType = message.getMsgType();
                // For types other than 0, 4 and 5 the file record is marked -1, and local files
                // are deleted only when the share count queried for that file id is 0.
                if (messageType != 0 && messageType != 4 && messageType != 5) {
                    activity.messageStore.markFileState(message.getFileId(), -1);
                    if (activity.messageStore.queryNewInvite(message.getFileId()).getShareCount() == 0) {
                        ContactController.deleteLocalFiles(message.getMedia());
                    }
                }
                // Runs after the file step, which still reads getMedia(); the message then keeps
                // no media and is flagged deleted.
                message.setMedia(null);
                message.setDeleteFlag(1);
                // A server id of 0 takes markDeleted, any other markDeletedByUser, both for the
                // current user; the SDK copy is then dropped and the list refreshed.
                if (message.getMsgServerId() == 0) {
                    activity.messageStore.markDeleted(id, SdkConfig.currentUser.getUserId());
                } else {
                    activity.messageStore.markDeletedByUser(id, SdkConfig.currentUser.getUserId());
                }
                activity.dataManager.getMessageHelper().deleteMessage(id);
                activity.refreshMessages();
                break;
            case 1:
                ClipboardManager copyBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                copyBoard.setText(message.getContent());

                break;

            default:
                break;
        }
    }
}
