/*
 * Reacts to SDK events for the open chat history screen, reaching the activity through a weak
 * reference and dropping events once it is gone. Two event codes close the screen when their
 * status and conversation match chatUri. A third, sent when a message finishes, chains playback to
 * the following received audio message on the current page, marks it played in the store and the
 * UI, and removes it from the message helper.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.ChatMessage;

import java.lang.ref.WeakReference;

public final class ChatHistoryHandler extends Handler {
    /**
     * Weak so queued messages do not keep the activity reachable after it is destroyed.
     */
    private WeakReference activityRef;

    public ChatHistoryHandler(final ChatHistoryActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(final Message msg) {
        ChatHistoryActivity activity = (ChatHistoryActivity) activityRef.get();
        if (null == activity) {
            return;
        }
        switch (msg.what) {
            case 65:
                // Closes only on status 200 for this conversation; a different chatUri or status
                // leaves the screen open.
                if ((msg.arg1 == 200) && (activity.chatUri.equals(msg.obj))) {
                    activity.finish();
                }
                break;
            case 28:
                if (null == msg.obj) {
                } else if (((msg.arg1 == 200) || (msg.arg1 == 202)) && msg.obj.equals(activity.chatUri)) {
                    activity.finish();
                    return;
                }
                break;
            case 95:
                if (null == msg.obj) {
                } else {
                    // Looks at the message after the finished one. A message not on the page (-1)
                    // never chains, and the last has no successor.
                    int currentMessageIndex = activity.pageMessages.indexOf(msg.obj);
                    if ((currentMessageIndex >= 0) && (currentMessageIndex < activity.pageMessages.size() - 1)
                            && (activity.pageMessages.get(currentMessageIndex + 1).getMsgType() == 2)) {
                        ChatMessage nextMessage = activity.pageMessages.get(currentMessageIndex + 1);
                        // Chains only into an unplayed received audio message with a local file:
                        // type 2, send type 2, non-empty path and play status 0. E.g. finishing
                        // index 3 of 5 messages checks index 4.
                        if ((nextMessage.getMsgType() == 2) && (nextMessage.getSendType() == 2)
                                && (null != nextMessage.getMedia())
                                && !TextUtils.isEmpty(nextMessage.getMedia().getFilePath())
                                && (nextMessage.getMedia().getPlayStatus() == 0)) {
                            // Rows are tagged "AudioView_" plus the message id; the lookup gives
                            // null when no row in the list carries that tag.
                            View audioRawView = activity.chatHistoryLv.findViewWithTag("AudioView_"
                                    + nextMessage.getMsgId());
                            activity.downloader.playAudio(nextMessage, audioRawView);
                            // Play status 1 is saved through updateFileInfo, so the status check
                            // above no longer matches this message.
                            nextMessage.getMedia().setPlayStatus(1);
                            activity.messageStore.updateFileInfo(nextMessage.getMedia().getFileId(),
                                    nextMessage.getMedia().toContentValues());
                            if (null != audioRawView) {
                                // The read-state mark lives two parents above the audio view; it
                                // is hidden only when both the audio view and the mark are found.
                                View recieveVoiceReadState = ((View) audioRawView.getParent().getParent())
                                        .findViewById(R.id.voiceReciveReadState);
                                if (null != recieveVoiceReadState) {
                                    recieveVoiceReadState.setVisibility(View.INVISIBLE);
                                }
                            }
                            if (null != activity.sdkCore.getMessageHelper().getMessageById(nextMessage.getMsgId())) {
                                activity.sdkCore.getMessageHelper().removeMessage(nextMessage);
                            }
                            return;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
