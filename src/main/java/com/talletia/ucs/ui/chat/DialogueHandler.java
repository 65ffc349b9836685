/*
 * Runs UI updates for the dialogue screen, choosing the work by the message's what code. It
 * reaches the activity only through a weak reference, so once the activity is collected every
 * message is dropped. The codes cover a recording timer that reposts itself each second,
 * read-state and header refreshes, new and updated messages, paged history merged with what is
 * already shown, events that close the screen, auto-play of the next unheard voice note, and
 * cancelling a recording.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.ChatMessage;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public final class DialogueHandler extends Handler {
		private WeakReference activityRef;
		
		public DialogueHandler(DialogueActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}
		
		@Override
		public final void handleMessage(Message msg) {
			DialogueActivity activity = (DialogueActivity) activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// Recording timer: arg1 counts seconds. Each tick shows the count and posts the next
			// tick a second later with arg1 + 1 until arg1 reaches 120. So a tick at 119 schedules
			// 120, and the tick at 120 stops the recording.
			case 0:
				activity.recordingText.setText(DialogueActivity.formatDuration(msg.arg1));
				if (msg.arg1 < 120 && activity.handler != null) {
					// Send a delayed update message to display the time
					Message newMsg = Message.obtain();
					newMsg.what = msg.what;
					newMsg.arg1 = msg.arg1 + 1;
					activity.handler.sendMessageDelayed(newMsg, 1000);
				} else {
					activity.stopRecording();
				}
				break;
			// Every message whose read status is 0 is set to -1 before the list is redrawn.
			case 4:
			{
				List<ChatMessage> messages = activity.dataManager.getMessageHelper().getMessages();
				for (ChatMessage message : messages) {
					if (message.getReadStatus() == 0) {
						message.setReadStatus(-1);
					}
				}
				activity.refreshMessages();
			}
				break;
			// These codes redraw the list and then fall through to the header check below.
			case 16:
			case 18:
				activity.messageAdapter.notifyDataSetChanged();
				// falls through to the header update
			case 15:
			// msg.obj carries a user id; the header is refreshed when it is the dialogue peer or
			// any current member.
			case 27: {
				String userId = (String) msg.obj;
				if (activity.dialogueUri.equals(userId)) {
					activity.updateHeaderInfo();
				} else {
					Iterator iterator = activity.members.iterator();
					while (iterator.hasNext()) {
						if (((GroupMember) iterator.next()).getUserId().equals(userId)) {
							activity.updateHeaderInfo();
							break;
						}
					}
				}
			}
				break;
			case 28:
				// The screen closes only when arg1 is 200 or 202 and the event names this
				// dialogue.
				if (msg.obj != null && (msg.arg1 == 200 || msg.arg1 == 202)
						&& msg.obj.equals(activity.dialogueUri)) {
					activity.finish();
				}
				break;
			case 40:
			case 41:
			case 44:
				// The message is reloaded from the store by the id in the bundle. Type 6 messages
				// are not added, and only code 40 scrolls to the bottom after 200 ms.
				if (activity.dialogueUri.equals(msg.obj)) {
					String messageId = msg.getData().getString("messageId");
					ChatMessage message = activity.messageStore.queryMessage(messageId, SdkConfig.currentUser.getUserId());
					if (message.getMsgType() != 6) {
						activity.dataManager.getMessageHelper().addMessage(message);
						activity.refreshMessages();
						if (msg.what == 40) {
							activity.handler.postDelayed(new DialogueScrollToBottomRunnable(this, activity), 200);
						}
					}
				}
				break;
			case 42: {
				String messageId = (String) msg.obj;
				// Updates apply only to messages the message helper already holds.
				if (activity.dataManager.getMessageHelper().getMessage(messageId) != null) {
					ChatMessage message = activity.messageStore.queryMessage(messageId, SdkConfig.currentUser.getUserId());
					activity.dataManager.getMessageHelper().updateMessage(message);
					activity.refreshMessages();
				}
			}
				break;
			case 43:
			case 45:
			case 46:
			case 47:
				if (activity.dialogueUri.equals(msg.getData().getString("uri"))) {
					List resultList = (List) msg.obj;
					// An empty page sets historyEnded and loads again. On a first page, fewer than
					// 10 results removes the load-more header and 10 or more shows it. Results
					// newer than the last shown message replace the list when there are exactly
					// 10; otherwise they are appended and another load starts. Results older than
					// the first shown message are queued in pendingMessages. Overlapping results
					// clear the helper list and are queued. For shown ids 20..29 and a page 5..14,
					// 29 < 5 fails and 20 > 14 holds, so the page is queued.
					if (resultList.size() == 0) {
						activity.historyEnded = true;
						activity.loadHistory();
						break;
					} else if (activity.messages.size() == 0) {
						if (resultList.size() < 10) {
							activity.messageListView.removeHeaderView(activity.loadMoreHeader);
						} else {
							activity.loadMoreHeader.setVisibility(View.VISIBLE);
						}
						// totalCount takes the server id of the first message in the page.
						activity.totalCount = ((ChatMessage) resultList.get(0)).getMsgServerId();
						activity.addHistoryMessages(resultList);
						activity.refreshMessages();
						break;
					} else if (((ChatMessage) activity.messages.get(activity.messages.size() - 1)).getMsgServerId()
							< ((ChatMessage) resultList.get(0)).getMsgServerId()) {
						if (resultList.size() == 10) {
							activity.dataManager.getMessageHelper().clearMessages();
							activity.addHistoryMessages(resultList);
							activity.refreshMessages();
							break;
						} else {// Continue to pull history messages
							activity.dataManager.getMessageHelper().getMessages().addAll(resultList);
							activity.pendingMessages.clear();
							activity.loadHistory();
							break;
						}
					} else if (((ChatMessage) activity.messages.get(0)).getMsgServerId()
							> ((ChatMessage) resultList.get(resultList.size() - 1)).getMsgServerId()) {
						activity.pendingMessages.addAll(resultList);
						activity.loadHistory();
						break;
					} else {
						activity.dataManager.getMessageHelper().clearMessages();
						activity.pendingMessages.addAll(resultList);
						activity.loadHistory();
						break;
					}
				}
				break;
			case 63: {
				String uri = (String) msg.obj;
				// Runs only for this dialogue while the call helper has call info for it; the
				// msgId extra is optional.
				if (activity.dialogueUri.equals(uri) && activity.dataManager.getCallHelper().getCallInfo(uri) != null) {
					String msgId = msg.getData().getString("msgId");
					if (msgId != null) {
						ChatMessage message = activity.messageStore.queryMessage(msgId, SdkConfig.currentUser.getUserId());
						activity.dataManager.getMessageHelper().addMessage(message);
					}
					activity.refreshMessages();
					activity.updateHeaderInfo();
				}
			}
				break;
			case 65:
				if (msg.arg1 == 200 && activity.dialogueUri.equals(msg.obj)) {
					activity.finish();
				}
				break;
			case 66:
				if (activity.dialogueUri.equals(msg.obj)) {
					activity.showGroupInfo(activity.dialogueUri);
				}
				break;
			case 95:
				// Plays the next received voice message if it has not been played yet
				if (msg.obj != null) {
					int focusPos = activity.dataManager.getMessageHelper().getMessages().indexOf(msg.obj);
					// The index must be at least 0 and below the last index, so that index + 1 exists
					// and a message that was not found (-1) is skipped.
					if (focusPos >= 0
							&& focusPos < activity.dataManager.getMessageHelper().getMessages().size() - 1
							&& activity.dataManager.getMessageHelper().getMessages().get(focusPos + 1)
									.getMsgType() == 2) {
						List messages = activity.dataManager.getMessageHelper().getMessages();
						ChatMessage nextVoiceItem = (ChatMessage) messages.get(focusPos + 1);
						// Playback starts only for a received voice note (send type 2) that has a
						// local file and play status 0. Setting the status to 1 and saving the
						// file info keeps it from auto-playing again.
						if (nextVoiceItem.getMsgType() == 2 && nextVoiceItem.getSendType() == 2
								&& nextVoiceItem.getMedia() != null
								&& !TextUtils.isEmpty(nextVoiceItem.getMedia().getFilePath())
								&& nextVoiceItem.getMedia().getPlayStatus() == 0) {
							View voiceView = activity.messageListView.findViewWithTag("AudioView_" + nextVoiceItem.getMsgId());
							activity.messageSender.playVoice(nextVoiceItem, voiceView);
							nextVoiceItem.getMedia().setPlayStatus(1);
							activity.messageStore.updateFileInfo(nextVoiceItem.getMedia().getFileId(),
									nextVoiceItem.getMedia().toContentValues());
							if (voiceView != null) {
								// The read marker is looked up two parents above the voice view
								// and hidden once the note plays.
								View parentView = (View) voiceView.getParent().getParent();
								View readStateView = parentView.findViewById(R.id.voiceReciveReadState);
								if (readStateView != null) {
									readStateView.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				}
				break;
			case 3001:
				if (activity.dataManager.getRegisterHelper().isFriend(activity.dialogueUri)) {
					activity.updateHeaderInfo();
					activity.refreshMessages();
				}
				break;
			case 10001:
				// Only an active recording is cancelled; removing pending code 0 messages ends the
				// timer chain before the label is reset.
				if (activity.isRecording) {
					activity.stopRecording();
					activity.hideRecordingPanel();
					activity.handler.removeMessages(0);
					activity.recordingText.setText(activity.getString(R.string.click_to_start_recording));
					activity.resetVoiceState();
				}
				break;
			default:
				break;
			}
		}
	}
