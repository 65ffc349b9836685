package com.talletia.ucs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupSummary;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.ImageListViewActivity;
import com.talletia.ucs.ui.chat.VideoAlbumActivity;
import com.talletia.ucs.ui.chat.VideoViewActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The chat jobs: send and show messages from the dialogue screen opened on the home screen. */
@RunWith(AppTestRunner.class)
public class ChatTest extends WithStandIns {

    private AppHost host;

    @Before
    public void accounts() {
        twoFriends();
    }

    /** Logs in as 20001 on the login screen and opens the chat with the friend on the home screen. */
    private Activity openChat() {
        logIn();
        return openChatWithFriend();
    }

    private void logIn() {
        host = AppHost.logInToHomeScreen("20001", "pass01");
    }

    private Activity openChatWithFriend() {
        return openChatWith("20002");
    }

    /** Taps the friend or home with this id on the home screen. */
    private Activity openChatWith(String id) {
        GridView grid = host.top().findViewById(R.id.inspect_friends);
        assertTrue(host.waitFor(() -> position(grid, id) >= 0));
        int position = position(grid, id);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        host.settle();
        assertEquals(DialogueActivity.class, host.top().getClass());
        return host.top();
    }

    private static int position(GridView grid, String id) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (id.equals(((GroupSummary) grid.getAdapter().getView(i, null, grid).getTag()).getGroupId())) {
                return i;
            }
        }
        return -1;
    }

    private void type(int field, String text) {
        EditText edit = host.top().findViewById(field);
        edit.requestFocus();
        edit.setText(text);
    }

    private static List<ChatMessage> shown() {
        return UCSApplication.getInstance().getDataManager().getMessageHelper().getMessageList();
    }

    @Test
    public void textToAFriendIsSentAndShown() {
        Servers.playClient("20002", true);
        Activity chat = openChat();
        type(R.id.chat_editText, "hello there");
        chat.findViewById(R.id.send_textView).performClick();
        assertTrue(host.waitFor(() -> shown().size() == 1 && shown().get(0).getReadStatus() == 2));
        assertEquals("hello there", shown().get(0).getContent());
        assertEquals(1, Servers.chatTexts("20002").size());
        assertTrue(Servers.chatTexts("20002").get(0).contains("hello there"));
    }

    @Test
    public void arrivingMessagesCountAsUnreadUntilTheChatOpens() {
        logIn();
        Servers.sendMessage("20002", "20001", "are you there?");
        Servers.sendMessage("20002", "20001", "call me");
        UserInfo friend = UCSApplication.getInstance().getDataManager().getRegisterHelper().getUser("20002");
        assertTrue(host.waitFor(() -> friend.getNewMsgCount() == 2));
        openChatWithFriend();
        assertTrue(host.waitFor(() -> shown().size() == 2));
        assertEquals("are you there?", shown().get(0).getContent());
        assertEquals("call me", shown().get(1).getContent());
        assertEquals(0, friend.getNewMsgCount());
    }

    @Test
    public void textToAHomeIsSentToItsHistory() throws JSONException {
        String home = Servers.createHome("20001", "Family", "20002");
        logIn();
        Activity chat = openChatWith(home);
        type(R.id.chat_editText, "dinner at six");
        chat.findViewById(R.id.send_textView).performClick();
        assertTrue(host.waitFor(() -> shown().size() == 1 && shown().get(0).getReadStatus() == 2));
        String content = new JSONObject(Servers.homeHistory(home).get(0)).getString("content");
        assertTrue(new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8).contains("dinner at six"));
    }

    @Test
    public void fastReplyIsAddedSentAndDeleted() {
        Activity chat = openChat();
        chat.findViewById(R.id.quick_reply_imageView).performClick();
        host.run(Duration.ofMillis(300));
        ListView replies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.account_list);
        int count = replies.getAdapter().getCount();
        replies.performItemClick(replies.getAdapter().getView(count - 1, null, replies), count - 1, count - 1);
        host.settle();
        ViewGroup form = (ViewGroup) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("on my way");
        form.getChildAt(1).performClick();
        host.settle();
        assertEquals(count + 1, replies.getAdapter().getCount());
        View added = replies.getAdapter().getView(count - 1, null, replies);
        assertEquals("on my way", ((TextView) added.findViewById(R.id.fast_reply_msg)).getText().toString());

        replies.performItemClick(added, count - 1, count - 1);
        assertTrue(host.waitFor(() -> shown().size() == 1 && shown().get(0).getReadStatus() == 2));
        assertEquals("on my way", shown().get(0).getContent());

        // The behaviour records that sending made stay when the reply is deleted.
        UcsDatabase db = UCSApplication.getInstance().getDatabase();
        int behaviours = db.queryPhoneRegisterList(SdkConfig.currentUser.getAccount()).size();
        chat.findViewById(R.id.quick_reply_imageView).performClick();
        host.run(Duration.ofMillis(300));
        ListView again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.account_list);
        again.getOnItemLongClickListener().onItemLongClick(again,
                again.getAdapter().getView(count - 1, null, again), count - 1, count - 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(count, again.getAdapter().getCount());
        assertEquals(0, db.queryUserBehaviourList(SdkConfig.currentUser.getAccountId()).size());
        assertEquals(behaviours, db.queryPhoneRegisterList(SdkConfig.currentUser.getAccount()).size());
    }

    @Test
    public void historyShowsTenMessagesAPageUntilTheFirst() {
        logIn();
        for (int i = 0; i < 25; i++) {
            store(i, 0);
        }
        Activity chat = openChatWithFriend();
        assertTrue(host.waitFor(() -> shown().size() == 10));
        assertEquals("message 15", shown().get(0).getContent());
        assertEquals("message 24", shown().get(9).getContent());

        chat.findViewById(R.id.txt_prevpage).performClick();
        assertTrue(host.waitFor(() -> shown().size() == 20));
        chat.findViewById(R.id.txt_prevpage).performClick();
        assertTrue(host.waitFor(() -> shown().size() == 25));
        host.run(Duration.ofMillis(1000));
        assertEquals(25, shown().size());
        for (int i = 0; i < 25; i++) {
            assertEquals("message " + i, shown().get(i).getContent());
        }
        assertEquals(View.GONE, ((View) chat.findViewById(R.id.txt_prevpage).getParent()).getVisibility());
    }

    @Test
    public void replyThatFailsOfflineIsMarkedAndResentWhenBack() {
        Servers.playClient("20002", true);
        Activity chat = openChat();
        AppHost.setNetwork(false);
        assertTrue(host.waitFor(() -> SdkConfig.loginState != 1));
        chat.findViewById(R.id.quick_reply_imageView).performClick();
        host.run(Duration.ofMillis(300));
        ListView replies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.account_list);
        replies.performItemClick(replies.getAdapter().getView(0, null, replies), 0, 0);
        assertTrue(host.waitFor(() -> shown().size() == 1 && shown().get(0).getReadStatus() == -1));
        ListView list = chat.findViewById(R.id.chat_message_listView);
        View failed = list.getAdapter().getView(1, null, list).findViewById(R.id.dialogueSendItemState);
        assertEquals(View.VISIBLE, failed.getVisibility());

        AppHost.setNetwork(true);
        assertTrue(host.waitFor(() -> SdkConfig.loginState == 1));
        host.run(Duration.ofSeconds(2));
        failed.performClick();
        assertTrue(host.waitFor(() -> shown().size() == 1 && shown().get(0).getReadStatus() == 2));
        assertEquals(1, Servers.chatTexts("20002").size());
        assertTrue(Servers.chatTexts("20002").get(0).contains("OK"));
    }

    /** The box's storage card is in, with the free space of the disk that holds the app's folder. */
    private static void storageCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(SdkConfig.appFolder);
        int blocks = (int) Math.min(Integer.MAX_VALUE, folder.getUsableSpace() / 4096);
        ShadowStatFs.registerStats(folder, blocks, blocks, blocks);
    }

    @Test
    @Config(shadows = Microphone.class)
    public void voiceIsRecordedSentAndPlayed() {
        Servers.playClient("20002", true);
        Activity chat = openChat();
        storageCard();
        chat.findViewById(R.id.audio_imageView).performClick();
        View record = chat.findViewById(R.id.btn_recording);
        record.performClick();
        host.run(Duration.ofSeconds(3));
        record.performClick();
        assertTrue(host.waitFor(() -> shown().size() == 1 && shown().get(0).getReadStatus() == 2));
        ChatMessage voice = shown().get(0);
        assertEquals(2, voice.getMsgType());
        assertTrue(String.valueOf(voice.getMedia().getDuration()), voice.getMedia().getDuration() >= 2800);
        assertEquals(1, Servers.received("20002").size());

        ListView list = chat.findViewById(R.id.chat_message_listView);
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.dialogueSendMessageRelativeLayout).performClick();
        ImageView icon = row.findViewById(R.id.dialogueSendItemAudio);
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
    }

    @Test
    @Config(shadows = {Microphone.class, Microphone.Frames.class, Microphone.Player.class})
    public void videoClipIsRecordedSentAndPlayed() throws InterruptedException {
        Servers.playClient("20002", true);
        Activity chat = openChat();
        storageCard();
        chat.findViewById(R.id.video_imageView).performClick();
        host.settle();
        assertEquals(VideoAlbumActivity.class, host.top().getClass());
        surfaceCreated(host.top().findViewById(R.id.camera_preview));
        host.top().findViewById(R.id.image_photo_btn).performClick();
        host.run(Duration.ofSeconds(3));
        Thread.sleep(1000);
        host.top().findViewById(R.id.image_recording_stop).performClick();
        host.settle();
        assertEquals(VideoViewActivity.class, host.top().getClass());
        host.top().findViewById(R.id.btn_video_send).performClick();
        host.settle();
        assertEquals(DialogueActivity.class, host.top().getClass());
        assertTrue(host.waitFor(() -> shown().size() == 1 && shown().get(0).getReadStatus() == 2));
        assertEquals(3, shown().get(0).getMsgType());
        assertEquals(1, Servers.received("20002").size());

        ListView list = chat.findViewById(R.id.chat_message_listView);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        row.findViewById(R.id.dialogueSendMessageRelativeLayout).performClick();
        host.settle();
        assertEquals(VideoViewActivity.class, host.top().getClass());
        surfaceCreated(host.top().findViewById(R.id.surfaceView));
        host.top().findViewById(R.id.play1_Button).performClick();
        host.run(Duration.ofMillis(500));
        assertEquals("00:03", ((TextView) host.top().findViewById(R.id.video_total_time)).getText().toString());
    }

    /** The window shows the surface: its holder's callbacks hear of it, as on Android. */
    private static void surfaceCreated(SurfaceView view) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    @Test
    public void receivedPictureShowsWhileItLoadsAndOpensInTheViewer() {
        Servers.publishFile("garden.jpg", new byte[] {1, 2, 3});
        String url = "http://127.0.0.1:" + Servers.accountWebPort() + "/SmartTV/download/garden.jpg";
        Activity chat = openChat();
        Servers.sendMessage("20002", "20001", "{\"file_type\":\"jpg\",\"thumbnail\":\"" + url
                + "\",\"file_id\":\"F1\",\"file_size\":3}");
        assertTrue(host.waitFor(() -> shown().size() == 1));
        assertEquals(1, shown().get(0).getMsgType());
        ListView list = chat.findViewById(R.id.chat_message_listView);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertNotNull(((ImageView) row.findViewById(R.id.dialogueReceiveItemImage)).getDrawable());

        assertTrue(host.waitFor(() -> !TextUtils.isEmpty(shown().get(0).getMedia().getThumbnailPath())));
        row.findViewById(R.id.dialogueReceiveMessageRelativeLayout).performClick();
        host.settle();
        assertEquals(ImageListViewActivity.class, host.top().getClass());
        assertNotNull(((ImageView) host.top().findViewById(R.id.showView)).getDrawable());
    }

    @Test
    public void historyWithAGapInTheServersIdsEndsWithTheStoredMessages() {
        logIn();
        for (int i = 1; i <= 25; i++) {
            if (i != 20) {
                store(i, i);
            }
        }
        UCSApplication.getInstance().getDataManager().getRegisterHelper().getUser("20002").setMsgNewId(25);
        openChatWithFriend();
        assertTrue(host.waitFor(() -> shown().size() == 24));
        host.run(Duration.ofSeconds(1));
        assertEquals(24, shown().size());
        assertEquals("message 1", shown().get(0).getContent());
        assertEquals("message 25", shown().get(23).getContent());
    }

    @Test
    public void historyPagesPastADeletedMessageToTheFirst() {
        logIn();
        for (int i = 1; i <= 26; i++) {
            store(i, i);
        }
        UCSApplication.getInstance().getDatabase().deleteMessage("history24", SdkConfig.currentUser.getUserId());
        UCSApplication.getInstance().getDataManager().getRegisterHelper().getUser("20002").setMsgNewId(26);
        Activity chat = openChatWithFriend();
        assertTrue(host.waitFor(() -> shown().size() == 10));
        chat.findViewById(R.id.txt_prevpage).performClick();
        assertTrue(host.waitFor(() -> shown().size() == 20));
        chat.findViewById(R.id.txt_prevpage).performClick();
        assertTrue(host.waitFor(() -> shown().size() == 25));
        assertEquals("message 1", shown().get(0).getContent());
        assertEquals("message 23", shown().get(22).getContent());
    }

    /** A message of the friend's, stored as an earlier run of the app kept it. */
    private static void store(int number, int serverId) {
        ChatMessage message = new ChatMessage();
        message.setUserId(SdkConfig.currentUser.getUserId());
        message.setSenderId("20002");
        message.setSendType(2);
        message.setReadStatus(1);
        message.setMsgId("history" + number);
        message.setMsgServerId(serverId);
        message.setContent("message " + number);
        message.setSendTime(1700000000000L + number * 60000L);
        UCSApplication.getInstance().getDatabase().insertMsgRecord(message.toContentValues());
    }

    @Test
    public void emoticonFromThePanelIsSentAsItsCodeAndShownAsAPicture() {
        Activity chat = openChat();
        type(R.id.chat_editText, "hi ");
        View face = chat.findViewById(R.id.face_imageView);
        face.requestFocus();
        face.performClick();
        host.run(Duration.ofMillis(500));
        GridView panel = (GridView) ((ViewGroup) chat.findViewById(R.id.add_tool)).getChildAt(0);
        panel.performItemClick(panel.getChildAt(0), 0, 0);
        host.run(Duration.ofMillis(200));
        EditText input = chat.findViewById(R.id.chat_editText);
        assertEquals("hi [grin]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

        chat.findViewById(R.id.send_textView).performClick();
        assertTrue(host.waitFor(() -> shown().size() == 1 && shown().get(0).getReadStatus() == 2));
        assertEquals("hi [grin]", shown().get(0).getContent());
        ListView list = chat.findViewById(R.id.chat_message_listView);
        TextView bubble = list.getAdapter().getView(1, null, list).findViewById(R.id.dialogueSendItemMessage);
        assertEquals(1, ((Spanned) bubble.getText()).getSpans(0, bubble.length(), ImageSpan.class).length);

        // An emoticon typed on the keyboard becomes its code too; other characters stay as typed.
        input.append("ok \uD83D\uDC4D \u263A");
        assertEquals("ok [thumbs_up] \u263A", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
    }
}
