/*
 * Shows one conversation, either with a single user or with a group, chosen by the "DialogueURI"
 * intent extra. onCreate binds the views, fills the header through updateHeaderInfo and starts an
 * asynchronous history load. Loaded pages are sorted and put at the front of the message list held
 * by the data manager's message helper, and refreshMessages copies that shared list into the
 * adapter's own list. Text, voice recordings, images and videos leave through messageSender;
 * outgoing text is also added to the shared list and written to the database first. onResume
 * clears unread counters, while onDestroy reports the last read id, unsubscribes and clears the
 * shared list and the static SdkConfig.xcapDomain.
 */
package com.talletia.ucs.ui.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.StoragePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.action.Downloader;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.NoteInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.call.CallingWaitingActivity;
import com.talletia.ucs.ui.chat.view.ChatMessageAdapter;
import com.talletia.ucs.ui.chat.view.FacePanel;
import com.talletia.ucs.ui.chat.view.FaceSelectCallback;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.info.HomeInfoActivity;
import com.talletia.ucs.ui.info.ImUserInfoActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Most fields are package-private because the helper objects built in this activity (listeners,
 * runnables, the handler, the load task) receive it as a constructor argument.
 */
public class DialogueActivity extends UcsActivity {

    String logTag = DialogueActivity.class.getSimpleName();

    ChatMessageAdapter messageAdapter = null;

    EditText inputEditText;
    String dialogueUri;
    ListView messageListView;
    /**
     * Backing list given to ChatMessageAdapter in onCreate; refreshMessages clears and refills
     * this same instance, so the adapter keeps its reference.
     */
    List messages = new ArrayList();
    List pendingMessages = new ArrayList();
    private MediaRecorder mediaRecorder;
    /**
     * Target file of the current voice recording; nulled after it is handed to sendFile, deleted
     * when the recording is cancelled or fails to start.
     */
    File recordFile;
    /**
     * True only between a successful MediaRecorder start and the next stop in the btn_recording
     * branch; onDestroy deletes the file only while it is still true.
     */
    boolean isRecording = false;
    SdkConfig dataManager;
    Handler handler;
    Downloader messageSender;

    UcsDatabase messageStore;

    private TextView userNameView;
    private TextView userSignView;

    InputMethodManager inputMethodManager;

    private TextView sendButton;
    /**
     * Filled by buildFastReplyList: built-in entries, then stored custom ones, then a final "add"
     * entry with status -2.
     */
    List fastReplies = new ArrayList();
    FastReplyPopup fastReplyHolder;
    private TextView dialogueNameView;
    private TextView groupSignatureView;
    private ImageView groupIcon1;
    private ImageView groupIcon2;
    private ImageView groupIcon3;
    private ImageView groupIcon4;

    List members = new ArrayList();
    ListView memberListView;
    private ContactAdapter memberAdapter;
    private GroupInfo groupInfo;
    private ImageView videoCallButton;
    TextView recordingText;
    View loadMoreHeader;
    private FacePanel emotionPanel;
    private TextView groupTitleView;
    private ImageView portraitView;
    private View userInfoLayout;
    private View groupInfoLayout;

    private View terminalTypeLayout;

    private ImageView terminalImageView;
    private TextView terminalNameView;
    /**
     * URI the activity was first created with; onBackPressed compares it with the current
     * dialogueUri to decide between finishing and reopening that first conversation.
     */
    private String originalUri = "";

    /**
     * Message id captured in onResume when unread messages were cleared; onDestroy reports a new
     * id only if the latest one is larger than this.
     */
    private int lastReadCount = 0;
    /**
     * Send time of the earliest loaded message; Long.MAX_VALUE means nothing has been loaded yet,
     * and onNewIntent restores that value.
     */
    long oldestTime = Long.MAX_VALUE;
    /**
     * Set to the peer's or group's newest message id plus one in updateHeaderInfo;
     * Integer.MAX_VALUE until then.
     */
    int totalCount = Integer.MAX_VALUE;
    /**
     * Raised by loadHistory and lowered by addHistoryMessages; onResume and the previous-page
     * button read it to avoid overlapping loads.
     */
    boolean isLoading = false;
    boolean historyEnded = false;

    FaceSelectCallback emotionListener = new DialogueInputCallback(this);

    TextWatcher textWatcher = new InputTextWatcher(this);

    /**
     * 加载历史消息
     */
    final void loadHistory() {
        // Set before the task starts so that onResume and the previous-page button already see a
        // load in progress; addHistoryMessages lowers it again.
        isLoading = true;
        new MessageLoadTask(this).execute();
    }

    /**
     * 将加载到的历史消息排序后插入到消息列表头部
     * 
     * @param loaded 加载到的消息
     * @return 加载到的消息条数
     */
    int addHistoryMessages(List loaded) {
        int count;
        // Empty page: the empty list itself is installed only when no shared list exists, so later
        // code can rely on a non-null list; oldestTime is left unchanged.
        if (loaded.size() == 0) {
            if (dataManager.getMessageHelper().getMessageList() == null) {
                dataManager.getMessageHelper().setMessageList(loaded);
            }
            isLoading = false;
            count = 0;
        } else {
            // Index 0 after sorting is taken as the oldest message, so oldestTime depends on
            // messageComparator placing the earliest message first.
            Collections.sort(loaded, messageComparator);
            if (loaded.size() > 0) {
                oldestTime = ((ChatMessage) loaded.get(0)).getSendTime();
            }
            // When no shared list exists, the loaded list object itself becomes the shared list;
            // later additions go straight into it.
            if (dataManager.getMessageHelper().getMessageList() == null) {
                dataManager.getMessageHelper().setMessageList(loaded);
            } else {
                // Prepended at index 0 so that the older page sits above the messages already
                // shown.
                dataManager.getMessageHelper().getMessageList().addAll(0, loaded);
            }
            // Recomputed over the whole list because prepending changes which message precedes
            // each one, and so which ones are pinned.
            markTimeSeparators(dataManager.getMessageHelper().getMessageList());
            isLoading = false;
            // For example a page of 20 messages returns 20; an empty page returns 0 through the
            // branch above.
            count = loaded.size();
        }
        return count;
    }

    /**
     * 将秒数格式化为 "分 : 秒" 的形式
     * 
     * @param seconds 秒数
     * @return 格式化后的时长
     */
    static CharSequence formatDuration(int seconds) {
        // Each part is padded to two digits with the leading part of "00": 125 seconds gives
        // minutes "2" and seconds "5", so "00".substring(1) + "2" is "02", and the result is "02 :
        // 05".
        String minutes = "" + seconds / 60;
        String remainSeconds = "" + seconds % 60;
        String minuteText = "00".substring(minutes.length()) + minutes;
        String secondText = "00".substring(remainSeconds.length()) + remainSeconds;
        return minuteText + " : " + secondText;
    }

    /**
     * Assigned in onCreate and used by showGroupInfo to sort the member list before the adapter is
     * notified.
     */
    private Comparator memberComparator = null;

    /**
     * 显示群成员名单
     * 
     * @param groupUri 群组uri
     */
    void showGroupInfo(String groupUri) {
        // Called from updateHeaderInfo with the group's id; the members are then queried by that
        // group's id from the database.
        groupInfo = dataManager.getCallHelper().getGroupInfo(groupUri);
        members = messageStore.queryGroupInfoListByOwner(groupInfo.getGroupId());
        // The four image views are filled together as one group icon for the given URI.
        AccountSync.loadImages(new ImageView[] { groupIcon1, groupIcon2, groupIcon3, groupIcon4 }, groupUri);
        // Sorted before the notify call so the member list appears in comparator order on the
        // first draw.
        Collections.sort(members, memberComparator);
        memberAdapter.notifyDataSetChanged();
        // Title shows only the member count, e.g. 12 members gives "(12)".
        groupTitleView.setText("(" + members.size() + ")");
    }

    /**
     * Assigned in onCreate; used to sort each loaded history page.
     */
    Comparator messageComparator;

    /**
     * 标记需要显示时间的消息：与上一条显示时间的消息间隔5分钟或以上时显示
     * 
     * @param messages 消息列表
     */
    private static void markTimeSeparators(List messages) {
        int to = messages.size();
        long lastTime = 0;
        for (int i = 0; i < to; i++) {
            ChatMessage message = (ChatMessage) messages.get(i);
            // Messages with send type 0 are skipped completely: their pinned flag is not changed
            // and they do not move lastTime.
            if (message.getSendType() != 0) {
                // The first counted message, or any while no anchor time is held, starts a new
                // anchor and shows its time.
                if (i == 0 || lastTime == 0) {
                    lastTime = message.getSendTime();
                    message.setPinned(true);
                } else {
                    // 设置时间间隔为5分钟
                    if (Math.abs(message.getSendTime() - lastTime) >= 1000 * 60 * 5) {
                        lastTime = message.getSendTime();
                        message.setPinned(true);
                    } else {
                        message.setPinned(false);
                    }
                }
            }
        }
    }

    /**
     * 构建快捷回复列表
     * 
     * @return 快速回复列表
     */
    private List buildFastReplyList() {
        List list = new ArrayList();

        // Built-in replies come from a string array resource and are listed first.
        String[] array = getResources().getStringArray(R.array.fast_replay_list);
        if (array != null && array.length > 0) {
            // 加载默认快捷回复
            for (String text : array) {
                NoteInfo item = new NoteInfo();
                item.setContent(text);
                list.add(item);
            }
        }

        // 加载自定义快捷回复
        list.addAll(messageStore.queryUserBehaviourList(SdkConfig.currentUser.getAccountId()));

        // 新增"添加快捷回复"
        NoteInfo item = new NoteInfo();
        // Status -2 marks this trailing "add" entry; onActivityResult selects size()-2, the last
        // real reply just before it.
        item.setStatus(-2);
        item.setContent(getString(R.string.click_to_fast_reply));
        list.add(item);
        return list;
    }

    /**
     * 发送一条消息
     * 
     * @param text 消息文本
     */
    final void sendTextMessage(String text) {
        ChatMessage message = new ChatMessage();
        message.setContent(text);
        message.setUserId(SdkConfig.currentUser.getAccountId());
        // Send type 1 is the value showMessageMenu checks to offer resend, and markTimeSeparators
        // treats any non-zero type as eligible for a time stamp.
        message.setSendType(1);
        // Server time, not the device clock, so time separators compare consistently with received
        // messages.
        message.setSendTime(SystemUtil.getServerTime());
        message.setMsgId(SystemUtil.generateUuid());
        message.setReadStatus(0);

        // 判断消息内容长度
        int length = 0;
        try {
            // The limits below count UTF-8 bytes, not characters: 100 Chinese characters take 300
            // bytes and already exceed the 200-byte limit.
            length = text.getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            Logger.error(logTag, e.toString());
            SystemUtil.showToast(getString(R.string.parsing_error));
            return;
        }
        // A known user URI means a one-to-one chat; anything else is treated as a group URI.
        if (dataManager.getRegisterHelper().hasUser(dialogueUri)) {
            UserInfo user = dataManager.getRegisterHelper().getUserInfo(dialogueUri);

            // 若对方离线
            if (user != null && (user.getStatus().equals("offline") || user.getStatus().equals("hide"))) {
                if (length > 200) {
                    // 离线消息长度过长，不予发送
                    SystemUtil.showToast(getString(R.string.off_lmsg_tip));
                    return;
                }
            } else {
                if (length > 5 * 1024) { // 字节长度
                    SystemUtil.showToast(getString(R.string.msg_max_length_tip));
                    return;
                }
            }
            // In a one-to-one chat the sender id field holds the peer's URI.
            message.setSenderId(dialogueUri);
        } else {

            if (length > 200) {
                SystemUtil.showToast(getString(R.string.msg_max_length_tip));
                return;
            }

            // In a group chat the group id holds the URI and the sender id is the own account.
            message.setGroupId(dialogueUri);
            message.setSenderId(SdkConfig.currentUser.getAccountId());
        }
        // Order: shared list, database, network, then redraw; the message is in the shared list
        // before refreshMessages copies it.
        dataManager.getMessageHelper().addMessage(message);
        messageStore.insertMsgRecord(message.toContentValues());
        messageSender.sendMessage(message);
        refreshMessages();
    }

    /**
     * 刷新当前会话的消息列表
     */
    final void refreshMessages() {
        markTimeSeparators(dataManager.getMessageHelper().getMessageList());
        messages.clear();
        messages.addAll(dataManager.getMessageHelper().getMessageList());
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * 重新发送一条消息
     * 
     * @param msgId 消息id
     */
    void resendMessage(String msgId) {
        // The message must exist in the shared list, since the result is used without a null
        // check.
        ChatMessage message = dataManager.getMessageHelper().getMessage(msgId);
        // A fresh server time and read status make the resent message look like a new unsent one.
        message.setSendTime(SystemUtil.getServerTime());
        message.setReadStatus(0);
        // Database row is located by message id together with the current account.
        messageStore.updateMsgRecord(msgId, SdkConfig.currentUser.getAccountId(), message.toContentValues());
        // Removed and added again so the shared list holds it as a newly added entry rather than
        // at its old position.
        dataManager.getMessageHelper().removeMessage(msgId);
        dataManager.getMessageHelper().addMessage(message);
        // Here the list is redrawn before sending, the reverse of the order in sendTextMessage.
        refreshMessages();
        messageSender.sendMessage(message);
    }

    /**
     * 收起录音界面，恢复文字输入
     */
    final void hideRecordingPanel() {
        // Undoes the focus chain that the audio button moves to the recording text, so left/right
        // navigation reaches the edit box again.
        sendButton.setText(R.string.send_button);
        sendButton.setNextFocusLeftId(R.id.chat_editText);
        findViewById(R.id.audio_imageView).setNextFocusRightId(R.id.chat_editText);
        inputEditText.setVisibility(View.VISIBLE);
        recordingText.setVisibility(View.GONE);
    }

    /**
     * 丢弃未发送的录音并清除录音状态
     */
    final void resetVoiceState() {
        // Does not stop the recorder; in doBtnAction it runs after the failed recorder has already
        // been released.
        if (recordFile != null && recordFile.exists()) {
            recordFile.delete();
        }
        isRecording = false;
    }

    /**
     * 停止录音
     */
    final void stopRecording() {
        if (mediaRecorder != null) {
            try {
                // stop() can throw when recording never really started or produced no data;
                // catching it lets release() still run.
                mediaRecorder.stop();
            } catch (Exception e) {
                Logger.error("MyButton", e.toString());
            }
            mediaRecorder.release();
            // Nulled so later calls, from onDestroy or a second cancel, skip the block.
            mediaRecorder = null;
        }
    }

    /**
     * 弹出重发确认框
     * 
     * @param msgId 消息id
     */
    void showResendDialog(String msgId) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessageResource(R.string.resend_message);
        dialog.setTitle(R.string.resent);
        // The positive listener is built with this activity and the message id; it runs only when
        // the user confirms.
        dialog.setPositiveButton(R.string.ok, new DeleteMessageListener(this, msgId));
        dialog.setNegativeButton((DialogInterface.OnClickListener) null);
        dialog.show();
    }

    /**
     * The tool panel that hosts the emoji FacePanel; doBtnAction closes it for any button except
     * history, and onBackPressed closes it before leaving.
     */
    View toolPanel;

    /**
     * 更新界面视图并隐藏和显示相关图标
     */
    final void updateHeaderInfo() {
        // User and group chats show different header layouts, call buttons and focus chains; each
        // branch sets all of them so a switch via onNewIntent leaves no stale state.
        if (dataManager.getRegisterHelper().hasUser(dialogueUri)) {
            userInfoLayout.setVisibility(View.VISIBLE);
            groupInfoLayout.setVisibility(View.GONE);
            UserInfo userInfo = dataManager.getRegisterHelper().getUserInfo(dialogueUri);
            String name = userInfo.getDisplayName();
            userNameView.setText(name);
            userSignView.setText(userInfo.getSignature());
            portraitView.setImageBitmap(userInfo.getPortrait());
            // Newest message id plus one; the group branch sets it the same way.
            totalCount = userInfo.getMsgNewId() + 1;
            findViewById(R.id.chat_message_friend_list_parent).setVisibility(View.GONE);
            findViewById(R.id.history_message_imageview).setNextFocusRightId(R.id.video_call_imageView);
            findViewById(R.id.panel_video_call).setVisibility(View.VISIBLE);
            findViewById(R.id.panel_audio_call).setVisibility(View.VISIBLE);
            videoCallButton.setNextFocusLeftId(R.id.panel_audio_call);

            userSignView.setSelected(true);
            /**
             * 改变聊天页面的终端图标与名称（展示对方的在线状态）
             */
            String terminalType = userInfo.getTerminalType();
            // The terminal line is shown only while the peer's status is neither "offline" nor
            // "hide".
            if (!userInfo.getStatus().equals("offline") && !userInfo.getStatus().equals("hide")) {
                terminalTypeLayout.setVisibility(View.VISIBLE);
                // "TV" and "PC" must match exactly; any other type counts as a phone, and its
                // label comes from the first of "_2g", "_3g", "_4g", "_wifi" that it contains,
                // else the generic phone label.
                if (terminalType.equals("TV")) {
                    terminalNameView.setText("电视在线");
                    terminalImageView.setImageResource(R.drawable.icon_terminal_tv);
                } else if (terminalType.equals("PC")) {
                    terminalNameView.setText("电脑在线");
                    terminalImageView.setImageResource(R.drawable.icon_terminal_pc);
                } else {
                    String typeName = "手机在线";
                    if (terminalType.contains("_2g")) {
                        typeName = "2G在线";
                    } else if (terminalType.contains("_3g")) {
                        typeName = "3G在线";
                    } else if (terminalType.contains("_4g")) {
                        typeName = "4G在线";
                    } else if (terminalType.contains("_wifi")) {
                        typeName = "WIFI在线";
                    }
                    terminalNameView.setText(typeName);
                    terminalImageView.setImageResource(R.drawable.icon_terminal_phone);
                }
            } else {
                terminalTypeLayout.setVisibility(View.GONE);
            }
        } else {
            userInfoLayout.setVisibility(View.GONE);
            groupInfoLayout.setVisibility(View.VISIBLE);
            GroupInfo group = dataManager.getCallHelper().getGroupInfo(dialogueUri);
            dialogueNameView.setText(group.getGroupName());
            groupSignatureView.setText(group.getSignature());
            // The group id, not the URI, is passed on as showGroupInfo's argument.
            showGroupInfo(group.getGroupId());
            totalCount = group.getMsgNewId() + 1;
            findViewById(R.id.chat_message_friend_list_parent).setVisibility(View.VISIBLE);
            findViewById(R.id.history_message_imageview).setNextFocusRightId(R.id.chat_message_friend_list);
            findViewById(R.id.panel_video_call).setVisibility(View.GONE);
            findViewById(R.id.panel_audio_call).setVisibility(View.GONE);
            // With both call panels hidden, the video message panel gets wrap-content width, full
            // height and zero margins.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            param.setMargins(0, 0, 0, 0);
            findViewById(R.id.panel_video_message).setLayoutParams(param);
            videoCallButton.setNextFocusLeftId(R.id.history_message_imageview);
            groupSignatureView.setSelected(true);
        }
    }

    /**
     * 弹出消息操作菜单（删除、重发、复制）
     * 
     * @param msgId 消息id
     */
    void showMessageMenu(String msgId) {
        String deleteText = getString(R.string.delete);
        String resendText = getString(R.string.resent);
        String copyText = getString(R.string.copy);
        ChatMessage message = dataManager.getMessageHelper().getMessage(msgId);
        // Outgoing (send type 1): type 0 offers delete, resend, copy; types 4 and 5 only delete;
        // every other type delete and resend. Incoming: type 0 offers delete and copy, others only
        // delete.
        if (message.getSendType() == 1) {
            String[] items = message.getMsgType() == 0 ? new String[] { deleteText, resendText, copyText }
                    : message.getMsgType() != 4 && message.getMsgType() != 5
                            ? new String[] { deleteText, resendText } : new String[] { deleteText };
            // The dialog passes the chosen item index to the listener, so the item order built
            // above must match what each listener expects; only the outgoing listener also gets
            // the id.
            new AlertDialog.Builder(this).setItems(items, new MessageMenuClickListener(this, message, msgId)).show();
        } else {
            String[] items = message.getMsgType() == 0 ? new String[] { deleteText, copyText }
                    : new String[] { deleteText };
            new AlertDialog.Builder(this).setItems(items, new MessageActionClickListener(this, message)).show();
        }
    }

    /**
     * 聊天对话框的按钮监听事件
     */
    public void doBtnAction(View v) {

        // Any button except the history one closes the open tool panel first.
        if (v.getId() != R.id.history_message_imageview && toolPanel.getVisibility() == View.VISIBLE) {
            toolPanel.setVisibility(View.GONE);
        }
        // 语音录音状态下点击其它按钮
        if (recordingText.getVisibility() == View.VISIBLE && v.getId() != R.id.send_textView
                && v.getId() != R.id.btn_recording && v.getId() != R.id.audio_imageView) {
            stopRecording();
            if (recordFile != null && recordFile.exists()) {
                recordFile.delete();
            }
            isRecording = false;
            sendButton.setText(R.string.send_button);
            sendButton.setNextFocusLeftId(R.id.chat_editText);
            findViewById(R.id.audio_imageView).setNextFocusRightId(R.id.chat_editText);
            inputEditText.setVisibility(View.VISIBLE);
            recordingText.setText(getString(R.string.click_to_start_recording));
            recordingText.setVisibility(View.GONE);
            // Removes pending what=0 messages, the same code posted when recording starts, so no
            // further updates arrive.
            handler.removeMessages(0);
        }
        switch (v.getId()) {
        case R.id.send_textView:
            // While the recording text is shown, the send button reads "cancel" (set in the audio
            // branch) and performs the same cancel steps as above.
            if (recordingText.isShown()) {
                stopRecording();
                if (recordFile != null && recordFile.exists()) {
                    recordFile.delete();
                }
                isRecording = false;
                sendButton.setText(R.string.send_button);
                sendButton.setNextFocusLeftId(R.id.chat_editText);
                findViewById(R.id.audio_imageView).setNextFocusRightId(R.id.chat_editText);

                inputEditText.setVisibility(View.VISIBLE);
                recordingText.setText(getString(R.string.click_to_start_recording));
                recordingText.setVisibility(View.GONE);
                handler.removeMessages(0);
            } else {
                String content = inputEditText.getText().toString();
                // Only whitespace counts as empty, but the untrimmed text is what gets sent.
                if (content == null || content.trim().length() == 0) {
                    SystemUtil.showToast(getString(R.string.enter_chat_content_tip));
                } else {
                    // Nothing is sent or cleared unless the network check passes.
                    if (SystemUtil.checkNetwork(true)) {
                        sendTextMessage(content);
                        inputEditText.setText("");
                    }
                }
            }
            break;
        case R.id.btn_recording:
            if (isRecording) {

                stopRecording();
                isRecording = false;
                handler.removeMessages(0);
                recordingText.setText(getString(R.string.click_to_start_recording));
                // The clip is rejected when Downloader.getAudioDuration returns less than 1000;
                // recordFile is kept in that case.
                if (Downloader.getAudioDuration(recordFile.getAbsolutePath()) < 1000) {
                    SystemUtil.showToast(getString(R.string.record_time_too_short));
                    return;
                }
                // File type 2 is used for voice here; images use 1 and videos 3 in
                // onActivityResult.
                messageSender.sendFile(dialogueUri, recordFile.getAbsolutePath(), 2);
                // Cleared so that a later cancel or onDestroy cannot delete the file being
                // uploaded.
                recordFile = null;
            } else {
                // Starting needs a mounted SD card and at least 50 MB free in the app folder.
                if (!SystemUtil.isSdcardMounted()) {
                    SystemUtil.showToast(getString(R.string.sdcard_out));
                    return;
                }
                if (SystemUtil.getAvailableSpaceMb(SdkConfig.appFolder) < 50) {
                    SystemUtil.showToast(getString(R.string.storage_not_enough));
                    return;
                }
                String temp = SdkConfig.appFolder + "/seeyou/" + StoragePaths.tempDir;
                File dir = new File(temp);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // File name is the current timestamp with an .amr extension inside the temp
                // directory.
                recordFile = new File(temp + SystemUtil.getCurrentTimestamp() + ".amr");
                // A leftover recorder is released before a new one is created.
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
                mediaRecorder = new MediaRecorder();
                // MediaRecorder needs source, output format, encoder and output file set in this
                // order before prepare(); recording stops itself after 1000 * 120 ms, i.e. 2
                // minutes.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
                mediaRecorder.setMaxDuration(1000 * 120);
                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                } catch (Exception e) {
                    Logger.error("MyButton", e.toString());
                    mediaRecorder.release();
                    mediaRecorder = null;
                    resetVoiceState();
                    return;
                }
                isRecording = true;
                recordingText.setText("00:00");
                // Posts the what=0 message that the cancel paths remove again.
                handler.sendEmptyMessage(0);
            }
            break;
        case R.id.image_area_layout:
            Intent intent = new Intent();
            // User chats open the user profile with "imUserUri"; group chats open the home info
            // screen with "home_id".
            if (dataManager.getRegisterHelper().hasUser(dialogueUri)) {
                intent.setClass(this, ImUserInfoActivity.class);
                intent.putExtra("imUserUri", dialogueUri);
            } else {
                intent.setClass(this, HomeInfoActivity.class);
                intent.putExtra("home_id", dialogueUri);
            }
            startActivity(intent);
            break;
        case R.id.history_message_imageview:
            Intent relatedRec = new Intent();
            relatedRec.setClass(this, ChatHistoryActivity.class);
            relatedRec.putExtra("ChatRecordURI", dialogueUri);
            startActivity(relatedRec);
            break;
        case R.id.audio_imageView:
            // Switches to recording mode only once; the send button becomes cancel and both focus
            // neighbours point at the recording text.
            if (!recordingText.isShown()) {
                inputEditText.setVisibility(View.GONE);
                recordingText.setVisibility(View.VISIBLE);
                sendButton.setText(R.string.cancel);
                sendButton.setNextFocusLeftId(R.id.btn_recording);
                findViewById(R.id.audio_imageView).setNextFocusRightId(R.id.btn_recording);
                recordingText.setFocusable(true);
                recordingText.requestFocus();
            }
            break;
        case R.id.audio_call_imageView:
            // Audio calls check canDial with 0 and pass callType "1"; the video branch uses 1 and
            // "2" and also marks the call as outgoing.
            if (SystemUtil.canDial(dialogueUri, 0)) {
                SystemUtil.saveMessage("CHATWINAC");
                intent = new Intent(this, CallingWaitingActivity.class);
                Bundle data = new Bundle();
                data.putString("userUri", dialogueUri);
                data.putString("callType", "1");
                intent.putExtras(data);
                startActivity(intent);
            }
            break;
        case R.id.video_call_imageView:
            if (SystemUtil.canDial(dialogueUri, 1)) {
                SystemUtil.saveMessage("CHATWINVC");
                intent = new Intent(this, CallingWaitingActivity.class);
                Bundle data = new Bundle();
                data.putString("userUri", dialogueUri);
                data.putString("callType", "2");
                data.putInt("incomingCall", 0);
                intent.putExtras(data);
                startActivity(intent);
            }
            break;
        case R.id.video_imageView:
            // Same storage checks as voice recording; the chosen video returns through
            // onActivityResult with request code 4.
            if (!SystemUtil.isSdcardMounted()) {
                SystemUtil.showToast(getString(R.string.sdcard_out));
                return;
            }

            if (SystemUtil.getAvailableSpaceMb(SdkConfig.appFolder) < 50) {
                SystemUtil.showToast(getString(R.string.storage_not_enough));
                return;
            }
            intent = new Intent();
            intent.setClass(this, VideoAlbumActivity.class);
            startActivityForResult(intent, 4);
            break;

        case R.id.face_imageView:
            SystemUtil.saveMessage("CHATEMOTION");
            InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Keyboard is hidden before the panel toggles so the two do not overlap.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // The FacePanel is created once, on first use, and reused for later toggles.
            if (emotionPanel == null) {
                emotionPanel = new FacePanel(this, toolPanel);
                emotionPanel.setListener(emotionListener);
            }
            toolPanel.setVisibility(toolPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (toolPanel.getVisibility() == View.VISIBLE) {
                // Focus moves back to the input 400 ms after the panel opens.
                handler.postDelayed(new FocusInputRunnable(this), 400);
            }
            break;
        case R.id.quick_reply_imageView:
            handler.postDelayed(new ShowPanelRunnable(this), 100);
            break;
        case R.id.txt_prevpage:
            // Reloads unless a load is running, but still allows it during a load when
            // NetWorkReceiver reports the network was not available.
            if (!isLoading || !NetWorkReceiver.wasNetworkAvailable()) {
                handler.postDelayed(new ReloadRunnable(this), 200);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(logTag, "resultCode=" + resultCode + " requestCode=" + requestCode);

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 2:
                // 发送选中的图片
                List filePathList = data.getStringArrayListExtra("selectedList");
                // Each selected image is sent as its own file of type 1.
                if (filePathList != null) {
                    for (Iterator localIterator = filePathList.iterator(); localIterator.hasNext();) {
                        String pic = (String) localIterator.next();
                        messageSender.sendFile(dialogueUri, pic, 1);
                    }
                }
                break;
            case 3:
                // 发送涂鸦图片
                String tuyaFilePath = data.getStringExtra("tuyaFilePath");
                messageSender.sendFile(dialogueUri, tuyaFilePath, 1);
                break;
            case 4:
                // 发送选中的视频
                String videoPath = data.getStringExtra("videoPath");
                if (!new File(videoPath).exists()) {
                    SystemUtil.showToast(this.getString(R.string.file_not_exist));
                    return;
                }
                // Size in whole megabytes by integer division: 52428800 bytes is 50 MB and is
                // rejected, while just under 50 MB gives 49 and is sent.
                if (SystemUtil.getFileSize(videoPath) / (1024 * 1024) >= (long) 50) {
                    SystemUtil.showToast(getString(R.string.file_too_large));
                    return;
                }
                messageSender.sendFile(dialogueUri, videoPath, 3);
                break;
            case 5:
                String newText = data.getStringExtra("newText");
                // A non-empty new reply is stored for the current account, the list rebuilt, and
                // the last custom entry before the trailing "add" item selected.
                if (!TextUtils.isEmpty(newText)) {
                    NoteInfo item = new NoteInfo();
                    item.setContent(newText);
                    item.setUserId(SdkConfig.currentUser.getAccountId());
                    messageStore.insertNewInviteMsg(item.toContentValues());
                    fastReplies = buildFastReplyList();
                    fastReplyHolder.adapter.notifyDataSetChanged();
                    if ((fastReplies != null) && (fastReplies.size() > 0)) {
                        fastReplyHolder.listView.setSelection(fastReplies.size() - 2);
                    }
                }
                break;
            case 6:
                String newFastReplyText = data.getStringExtra("newText");
                int fastReplyId = data.getIntExtra("fastReplyId", 0);
                // Editing needs both text and a non-zero id; the id is also stored as the entry's
                // status.
                if (!TextUtils.isEmpty(newFastReplyText) && fastReplyId != 0) {
                    NoteInfo item = new NoteInfo();
                    item.setContent(newFastReplyText);
                    item.setUserId(SdkConfig.currentUser.getAccountId());
                    item.setStatus(fastReplyId);
                    messageStore.updateNewInviteMsgById(fastReplyId, item.toContentValues());
                    fastReplies = buildFastReplyList();
                    fastReplyHolder.adapter.notifyDataSetChanged();
                    if ((fastReplies != null) && (fastReplies.size() > 0)) {
                        fastReplyHolder.listView.setSelection(fastReplies.size() - 2);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the tool panel and gives focus to the face button, without leaving.
        if (toolPanel.getVisibility() == View.VISIBLE) {
            toolPanel.setVisibility(View.GONE);
            findViewById(R.id.face_imageView).requestFocus();
        } else {
            // When the conversation was switched via onNewIntent, back reopens the first
            // conversation instead of finishing.
            if (originalUri.equals(dialogueUri)) {
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("DialogueURI", originalUri);
                intent.setClass(this, DialogueActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A NullPointerException during base creation ends the activity before any field is set;
        // onDestroy then skips its cleanup because messageSender is still null.
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            finish();
            return;
        }
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialogue);
        SystemUtil.applySkinBackground(this);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        dataManager = UCSApplication.getInstance().getDataManager();
        handler = new DialogueHandler(this);
        // The sender reports back through the handler, the same handler that drives the recording
        // updates.
        messageSender = new Downloader(DialogueActivity.class.getName(), handler);
        messageStore = UCSApplication.getInstance().getDatabase();
        messageComparator = new MessageTimeComparator(this);
        memberComparator = new ConversationTimeComparator(this);
        dialogueUri = getIntent().getStringExtra("DialogueURI");
        originalUri = dialogueUri;
        // Static field holding the open conversation; cleared in onDestroy and reset in
        // onNewIntent.
        SdkConfig.xcapDomain = dialogueUri;
        // Unknown URIs, neither a user nor a group, close the screen at once.
        if (!dataManager.getRegisterHelper().hasUser(dialogueUri) && !dataManager.getCallHelper().hasGroup(dialogueUri)) {
            finish();
            return;
        }
        // Group chats fetch public info and subscribe; onDestroy and onNewIntent unsubscribe
        // again.
        if (dataManager.getCallHelper().hasGroup(dialogueUri)) {
            ImsCommands.getPublicGroupInfo(dialogueUri);
            ImsCommands.subscribeOneGroup(dialogueUri, true);
        }
        loadMoreHeader = LayoutInflater.from(this).inflate(R.layout.view_loadmore_header, null);
        // 会话名称
        dialogueNameView = ((TextView) findViewById(R.id.dialogueNameText));
        // 消息编辑框
        inputEditText = ((EditText) findViewById(R.id.chat_editText));
        // 发送按钮
        this.sendButton = ((TextView) findViewById(R.id.send_textView));
        // 签名
        this.groupSignatureView = ((TextView) findViewById(R.id.dialogueSignatureText));
        // 头像
        this.groupIcon1 = ((ImageView) findViewById(R.id.icon_1));
        this.groupIcon2 = ((ImageView) findViewById(R.id.icon_2));
        this.groupIcon3 = ((ImageView) findViewById(R.id.icon_3));
        this.groupIcon4 = ((ImageView) findViewById(R.id.icon_4));
        // 视频消息按钮
        this.videoCallButton = ((ImageView) findViewById(R.id.video_imageView));
        // 录音
        this.recordingText = ((TextView) findViewById(R.id.btn_recording));
        // 群成员列表视图
        this.memberListView = ((ListView) findViewById(R.id.chat_message_friend_list));
        // 聊天群组头标题
        this.groupTitleView = ((TextView) findViewById(R.id.chat_message_group_title));
        this.portraitView = ((ImageView) findViewById(R.id.dialoguePortrait));
        // 用户信息与群组信息区域
        this.userInfoLayout = findViewById(R.id.user_info_layout);
        this.groupInfoLayout = findViewById(R.id.group_info_layout);
        this.terminalTypeLayout = findViewById(R.id.dialogue_user_teminal_type_layout);
        this.terminalImageView = ((ImageView) findViewById(R.id.dialogue_user_teminal_image));
        this.terminalNameView = ((TextView) findViewById(R.id.dialogue_user_teminal_name));
        this.userNameView = ((TextView) findViewById(R.id.dialogue_user_name));
        this.userSignView = ((TextView) findViewById(R.id.dialogue_user_sign));
        // 消息列表
        this.messageListView = ((ListView) findViewById(R.id.chat_message_listView));
        // New messages stack at the bottom like a chat transcript.
        this.messageListView.setStackFromBottom(true);
        this.messageListView.setTranscriptMode(2);
        this.messageListView.setDescendantFocusability(262144);
        // The header is added before setAdapter, the order older ListView versions require;
        // onNewIntent repeats this same sequence.
        this.messageListView.addHeaderView(loadMoreHeader);
        // Hidden until needed; onResume removes it completely when there is nothing to page.
        this.loadMoreHeader.setVisibility(View.GONE);
        this.messageListView.setOnItemSelectedListener(new ItemFocusListener(this));
        this.memberAdapter = new ContactAdapter(this);
        this.memberListView.setAdapter(memberAdapter);
        this.memberListView.setOnItemClickListener(new ContactItemClickListener(this));
        this.toolPanel = findViewById(R.id.add_tool);
        // Guarantees a non-null shared list before refreshMessages or the history load use it.
        if (dataManager.getMessageHelper().getMessageList() == null) {
            dataManager.getMessageHelper().setMessageList(new ArrayList());
        }
        messageAdapter = new ChatMessageAdapter(this, messages, dialogueUri, messageSender);
        this.messageListView.setAdapter(messageAdapter);
        this.messageListView.setOnTouchListener(new HideKeyboardTouchListener(this));
        inputEditText.setOnKeyListener(new PanelKeyListener(this));
        inputEditText.setOnTouchListener(new PanelTouchListener(this));
        inputEditText.addTextChangedListener(textWatcher);
        messageAdapter.setClickListener(new DialogueItemClickListener(this));
        // Header first, so totalCount is set before the history load starts.
        updateHeaderInfo();
        loadHistory();
        handler.postDelayed(new FocusLeftRunnable(this), 300);
        fastReplies = buildFastReplyList();
    }

    @Override
    protected void onDestroy() {
        if (messageSender != null) {

            // A running recorder is stopped; the file is deleted only if recording was still
            // marked active.
            if (mediaRecorder != null) {
                handler.removeMessages(0);
                stopRecording();
                if (isRecording) {
                    if (recordFile != null) {
                        recordFile.delete();
                    }
                }
            }

            int lastReadMsgId = 0;
            if (dataManager.getRegisterHelper().hasUser(dialogueUri)) {
                UserInfo user = dataManager.getRegisterHelper().getUserInfo(dialogueUri);
                // Reports only ids newer than the one sent in onResume: with lastReadCount 40 and
                // newest id 45, 45 is sent; with 45 and 45 nothing is sent.
                if (user != null && user.getMsgNewId() > lastReadCount) {
                    lastReadMsgId = user.getMsgNewId();
                }
            } else {
                GroupInfo group = dataManager.getCallHelper().getGroupInfo(dialogueUri);
                if (group != null && group.getMsgNewId() > lastReadCount) {
                    lastReadMsgId = group.getMsgNewId();
                }
            }

            if (lastReadMsgId > 0) {
                ImsCommands.updatePimValue(dialogueUri, lastReadMsgId);
            }
            // Called for user chats as well as groups.
            ImsCommands.subscribeOneGroup(dialogueUri, false);
            // The shared list and static domain are cleared so the next conversation does not see
            // this one's messages.
            dataManager.getMessageHelper().clearMessages();
            SdkConfig.xcapDomain = null;
            messageSender.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String newUri = intent.getStringExtra("DialogueURI");
        // Reopening the same conversation is ignored.
        if (newUri.equals(dialogueUri)) {
            return;
        }
        // The old conversation is unsubscribed before the URI is replaced.
        ImsCommands.subscribeOneGroup(dialogueUri, false);
        dialogueUri = newUri;
        SdkConfig.xcapDomain = dialogueUri;
        // getCount includes header views, so equal counts mean the header was removed in onResume;
        // the adapter is detached so it can be added again.
        if (messageListView.getCount() == messageAdapter.getCount()) {
            messageListView.setAdapter(null);
            messageListView.addHeaderView(loadMoreHeader);
            messageListView.setAdapter(messageAdapter);
        }
        // Paging state returns to "nothing loaded" for the new conversation.
        oldestTime = Long.MAX_VALUE;
        totalCount = Integer.MAX_VALUE;
        historyEnded = false;
        dataManager.getMessageHelper().clearMessages();
        messageListView.setStackFromBottom(true);
        messageListView.setTranscriptMode(2);
        // An unknown new URI ends the activity; otherwise the same setup as in onCreate runs.
        if (!dataManager.getRegisterHelper().hasUser(dialogueUri) && !dataManager.getCallHelper().hasGroup(dialogueUri)) {
            finish();
        } else {
            if (dataManager.getCallHelper().hasGroup(dialogueUri)) {
                ImsCommands.getPublicGroupInfo(dialogueUri);
                ImsCommands.subscribeOneGroup(dialogueUri, true);
            }
            updateHeaderInfo();
            loadHistory();
            handler.postDelayed(new FocusListRunnable(this), 300);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (messageSender != null) {
            messageSender.pause();
            messageSender.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops this conversation's pending entry and saves the change.
        if (dataManager.getFileHelper().getPendingMap().containsKey(dialogueUri)) {
            dataManager.getFileHelper().removePending(dialogueUri);
            dataManager.getFileHelper().commit();
        }
        dataManager.getPresenceHelper().markRead(dialogueUri);

        if (dataManager.getRegisterHelper().hasUser(dialogueUri)) {
            UserInfo user = dataManager.getRegisterHelper().getUserInfo(dialogueUri);
            // The user or group may have been removed while away; the screen then closes.
            if (user == null) {
                finish();
                return;
            }
            // Unread messages: remember the newest id, zero the counter, persist it and report it.
            if (user.getNewMsgCount() > 0) {
                lastReadCount = user.getMsgNewId();
                user.setNewMsgCount(0);
                messageStore.updateUserInfo(user.getUserId(), user.getOwnerId(), user.toContentValues());

                ImsCommands.updatePimValue(dialogueUri, lastReadCount);
            }
            messageStore.deleteUserFastReply(user.getOwnerId(), user.getUserId());
        } else {
            GroupInfo group = dataManager.getCallHelper().getGroupInfo(dialogueUri);
            if (group == null) {
                finish();
                return;
            }
            if (group.getUnreadMsgNum() > 0) {
                lastReadCount = group.getMsgNewId();
                group.setUnreadMsgNum(0);
                messageStore.updateGroupMember(group.getGroupId(), group.getOwnerId(), group.toContentValues());

                ImsCommands.updatePimValue(dialogueUri, lastReadCount);
            }
            messageStore.deleteUserBehaviour(group.getOwnerId(), group.getGroupId());
        }

        // The load-more header is removed only when no load is running, the shared list is null or
        // empty, and a header is still attached.
        if (!isLoading
                && (dataManager.getMessageHelper().getMessageList() == null || dataManager.getMessageHelper()
                        .getMessageList().size() == 0) && this.messageListView.getHeaderViewsCount() > 0) {
            this.messageListView.removeHeaderView(loadMoreHeader);
        }
        // Redraws on every resume so messages received while paused appear.
        refreshMessages();
    }

}
