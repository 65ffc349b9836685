package com.talletia.ucs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupSummary;
import com.talletia.ucs.ui.chat.DialogueActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** A text that could not be sent: the app tells so, and once deleted the text stays away. */
@RunWith(AppTestRunner.class)
public class FailedMessageTest extends WithStandIns {

    private AppHost host;

    @Before
    public void accounts() {
        twoFriends();
    }

    private void logIn() {
        host = AppHost.logInToHomeScreen("20001", "pass01");
    }

    /** Taps the friend's tile on the home screen. */
    private Activity openChat() {
        GridView grid = host.top().findViewById(R.id.inspect_friends);
        assertTrue(host.waitFor(() -> position(grid) >= 0));
        int position = position(grid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        host.settle();
        assertEquals(DialogueActivity.class, host.top().getClass());
        return host.top();
    }

    private static int position(GridView grid) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if ("20002".equals(((GroupSummary) grid.getAdapter().getView(i, null, grid).getTag()).getGroupId())) {
                return i;
            }
        }
        return -1;
    }

    private void send(Activity chat, String text) {
        EditText edit = chat.findViewById(R.id.chat_editText);
        edit.requestFocus();
        edit.setText(text);
        chat.findViewById(R.id.send_textView).performClick();
    }

    /** The messages that the chat's list shows. */
    private static List<ChatMessage> shown(Activity chat) {
        ListView list = chat.findViewById(R.id.chat_message_listView);
        List<ChatMessage> messages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ChatMessage) {
                messages.add((ChatMessage) list.getAdapter().getItem(i));
            }
        }
        return messages;
    }

    @Test
    public void textSentWhileTheServerIsAwayIsToldToHaveFailed() {
        logIn();
        Activity chat = openChat();
        Servers.stop();
        send(chat, "anybody there?");
        assertTrue(host.waitFor(() -> shown(chat).size() == 1 && shown(chat).get(0).getReadStatus() == -1));
        assertEquals(chat.getString(R.string.msg_send_error) + "\"anybody there?\"", AppHost.lastToast());
    }

    /** The texts of the messages that the chat shows once it has loaded the friend's message. */
    private List<String> reopened(Activity chat) {
        chat.finish();
        host.settle();
        Activity again = openChat();
        assertTrue(host.waitFor(() -> !shown(again).isEmpty()));
        host.run(Duration.ofSeconds(1));
        List<String> texts = new ArrayList<>();
        for (ChatMessage message : shown(again)) {
            texts.add(message.getContent());
        }
        return texts;
    }

    @Test
    public void failedTextDeletedStaysAwayWhenTheChatOpensAgain() {
        Servers.sendMessage("20002", "20001", "are you there?");
        logIn();
        Activity chat = openChat();
        Servers.stop();
        send(chat, "see you");
        assertTrue(host.waitFor(() -> shown(chat).size() == 2 && shown(chat).get(1).getReadStatus() == -1));
        ListView list = chat.findViewById(R.id.chat_message_listView);
        list.getAdapter().getView(2, null, list).findViewById(R.id.dialogueSendMessageRelativeLayout).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, shown(chat).size());

        assertEquals(Arrays.asList("are you there?"), reopened(chat));
        AppHost.setNetwork(false);
        assertEquals(Arrays.asList("are you there?"), reopened(host.top()));
    }
}
