package com.talletia.ucs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupSummary;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The chat jobs: send and show messages from the dialogue screen opened on the home screen. */
@RunWith(AppTestRunner.class)
public class ChatTest {

    private AppHost host;

    @Before
    public void startServers() {
        Servers.start();
        Servers.reset();
        Servers.createAccount("20001", "pass01");
        Servers.createAccount("20002", "pass02");
        Servers.befriend("20001", "20002");
    }

    @AfterClass
    public static void stopServers() {
        Servers.stop();
    }

    /** Logs in as 20001 on the login screen and opens the chat with the friend on the home screen. */
    private Activity openChat() {
        host = new AppHost().start(LoginActivity.class, null);
        type(R.id.tv_login_username, "20001");
        type(R.id.tv_login_psswrod, "pass01");
        host.top().findViewById(R.id.tv_im_login_btn).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
        GridView grid = host.top().findViewById(R.id.inspect_friends);
        assertTrue(host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1));
        int position = 0;
        while (!id(grid, position).contains("20002")) {
            position++;
        }
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        host.settle();
        assertEquals(DialogueActivity.class, host.top().getClass());
        return host.top();
    }

    private static String id(GridView grid, int position) {
        return ((GroupSummary) grid.getAdapter().getView(position, null, grid).getTag()).getGroupId();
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
        Activity chat = openChat();
        type(R.id.chat_editText, "hello there");
        chat.findViewById(R.id.send_textView).performClick();
        assertTrue(host.waitFor(() -> shown().size() == 1 && shown().get(0).getReadStatus() == 2));
        assertEquals("hello there", shown().get(0).getContent());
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
    }
}
