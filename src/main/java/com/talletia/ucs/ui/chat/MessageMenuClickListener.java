/*
 * Runs the chosen entry of a message's menu: index 0 deletes, 1 resends by message id, and 2
 * copies the message content to the clipboard. Any other index does nothing.
 */
package com.talletia.ucs.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.action.ContactController;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.ChatMessage;

final class MessageMenuClickListener implements DialogInterface.OnClickListener {
	final DialogueActivity activity;
	private final ChatMessage message;
	private final String messageId;
	
	MessageMenuClickListener(DialogueActivity activity, ChatMessage message, String messageId) {
		this.activity = activity;
		this.message = message;
		this.messageId = messageId;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: {
			String myMessageId = message.getMsgId();
			int type = message.getMsgType();
			// Types other than 0, 4 and 5 carry a file. It is marked with status -1, and its local
			// copy is deleted only when the share count is 0.
			if (type != 0 && type != 4 && type != 5) {
				activity.messageStore.updateFileStatus(message.getFileId(), -1);
				FileInfo iMedia = activity.messageStore.queryNewInvite(message.getFileId());
				if (iMedia.getShareCount() == 0) {
					ContactController.deleteLocalFiles(message.getMedia());
				}
			}
			message.setMedia(null);
			message.setDeleteFlag(1);
			// A message with server id 0 is hidden in the store; one with a server id is deleted.
			if (message.getMsgServerId() == 0) {
				activity.messageStore.hideMessage(myMessageId, SdkConfig.currentUser.getUserId());
			} else {
				activity.messageStore.deleteMessage(myMessageId, SdkConfig.currentUser.getUserId());
			}
			// Removing it from the helper and refreshing drops it from the screen.
			activity.dataManager.getMessageHelper().removeMessage(myMessageId);
			activity.refreshMessages();
			break;
		}
		case 1:
			activity.resendMessage(messageId);
			break;
		case 2:
			@SuppressWarnings("deprecation")
			ClipboardManager copy = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(message.getContent());
			break;
		default:
			break;
		}
	}
}
