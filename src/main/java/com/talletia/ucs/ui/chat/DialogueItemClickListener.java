/*
 * Reacts to taps and long presses on message rows, which are identified by message id. A tap on
 * the send state icon resends the message. A tap on the bubble plays a voice note, opens the image
 * viewer or opens the video viewer, depending on the message type; text does nothing. A long press
 * opens the message menu.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.ui.chat.view.ItemClickListener;

final class DialogueItemClickListener implements ItemClickListener {
	final DialogueActivity activity;
	
	DialogueItemClickListener(DialogueActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(final String messageId, View view) {
		switch (view.getId()) {
		case R.id.dialogueSendItemState:
			activity.resendMessage(messageId);
			break;
		case R.id.dialogueSendMessageRelativeLayout:
		case R.id.dialogueReceiveMessageRelativeLayout: {
			ChatMessage message = activity.dataManager.getMessageHelper().getMessage(messageId);
			if (message == null) {
				return;
			}
			if (message.getMsgType() == 0) {
				return;
			} else if (message.getMsgType() == 2) {
				// The media record is loaded by file id when missing; with no record or no local
				// file path, the tap does nothing.
				if (message.getMedia() == null) {
					FileInfo media = activity.messageStore.queryNewInvite(message.getFileId());
					if (media == null) {
						return;
					}
					message.setMedia(media);
				}
				if (TextUtils.isEmpty(message.getMedia().getFilePath())) {
					return;
				}
				activity.messageSender.playVoice(message, view);
				// The first play changes status 0 to 1 and saves it, and for a received note the
				// read marker beside the bubble is hidden.
				if (message.getMedia().getPlayStatus() == 0) {
					message.getMedia().setPlayStatus(1);
					activity.messageStore.updateFileInfo(message.getMedia().getFileId(),
							message.getMedia().toContentValues());
					if (message.getSendType() == 2) {
						((View) view.getParent()).findViewById(R.id.voiceReciveReadState).setVisibility(View.INVISIBLE);
					}
				}
			} else if (message.getMsgType() == 1) {
				// Any voice note that is playing is stopped before another screen opens.
				activity.messageSender.stopVoice();
				Intent intent = new Intent();
				intent.setClass(activity, ImageListViewActivity.class);
				intent.putExtra("msgID", message.getMsgId());
				activity.startActivity(intent);
			} else if (message.getMsgType() == 3) {
				activity.messageSender.stopVoice();
				Intent intent = new Intent();
				intent.setClass(activity, VideoViewActivity.class);
				intent.putExtra("msgID", message.getMsgId());
				intent.putExtra("send_hide", true);
				activity.startActivity(intent);
				// The viewer starts before the media is loaded, so a missing record only skips
				// marking it played. The adapter is notified so the row reflects the new status.
				if (message.getMedia() == null) {
					FileInfo media = activity.messageStore.queryNewInvite(message.getFileId());
					if (media == null) {
						return;
					}
					message.setMedia(media);
				}
				if (message.getMedia().getPlayStatus() == 0) {
					message.getMedia().setPlayStatus(1);
					activity.messageStore.updateFileInfo(message.getMedia().getFileId(),
							message.getMedia().toContentValues());
					activity.messageAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public final boolean onItemLongClick(final String messageId) {
		activity.showMessageMenu(messageId);
		// Returning true consumes the long press.
		return true;
	}
}
