package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

/**
 * Resends the message whose id was given when the dialog was built, whichever button index is
 * pressed.
 */
final class DeleteMessageListener implements DialogInterface.OnClickListener {
	final DialogueActivity activity;
	private final String messageId;
	
	DeleteMessageListener(DialogueActivity activity, String messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.resendMessage(messageId);
	}
}
