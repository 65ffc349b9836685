package com.talletia.ucs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.sdk.entity.GroupSummary;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;
import com.talletia.ucs.ui.chat.WebViewActivity;
import com.talletia.ucs.ui.main.MsgBoxActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The jobs of public accounts: their news in a chat of their own, and the message box. */
@RunWith(AppTestRunner.class)
public class PublicAccountTest extends WithStandIns {

    private static final String PUBLISHER = "97300000000";

    private AppHost host;

    @Before
    public void accounts() {
        twoFriends();
        Servers.addPublisher(PUBLISHER, "City news", "9:00-18:00");
        Servers.subscribePublisher("20001", PUBLISHER);
        Servers.publishFile("bridge.jpg", new byte[] {1, 2, 3});
        Servers.addNews(PUBLISHER, "Bridge opens", "The new bridge opens today", "http://127.0.0.1/bridge",
                "http://127.0.0.1:" + Servers.accountWebPort() + "/SmartTV/download/bridge.jpg", "Editor");
    }

    private void logIn() {
        host = AppHost.logInToHomeScreen("20001", "pass01");
    }

    private static int position(GridView grid, String id) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (id.equals(((GroupSummary) grid.getAdapter().getView(i, null, grid).getTag()).getGroupId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void newsOfASubscribedAccountShowAndOpenTheirPage() {
        logIn();
        GridView grid = host.top().findViewById(R.id.inspect_friends);
        assertTrue(host.waitFor(() -> position(grid, PUBLISHER) >= 0 && position(grid, "20002") >= 0));
        host.run(Duration.ofSeconds(2));
        int position = position(grid, PUBLISHER);
        assertTrue(position >= 0);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        host.settle();
        assertEquals(PublicDialogueActivity.class, host.top().getClass());
        Activity news = host.top();
        ListView list = news.findViewById(R.id.listview);
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 1));
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Bridge opens", ((TextView) item.findViewById(R.id.news_title)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) item.findViewById(R.id.time_stamp)).getText().toString().substring(0, 10));
        item.findViewById(R.id.news_layout).performClick();
        host.settle();
        assertEquals(WebViewActivity.class, host.top().getClass());
        assertEquals("http://127.0.0.1/bridge", host.top().getIntent().getStringExtra("url"));

        // The page offers a file: it is downloaded into the public Download folder.
        WebView page = host.top().findViewById(R.id.webview);
        shadowOf(page).getDownloadListener().onDownloadStart("http://127.0.0.1/files/guide", "Mozilla/5.0",
                "attachment; filename=\"guide.pdf\"", "application/pdf", 3);
        DownloadManager downloads = (DownloadManager) host.top().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Uri destination = shadowOf(shadowOf(downloads).getRequest(0)).getDestination();
        assertTrue(destination.toString(), destination.getPath().endsWith("/Download/seeyou/guide.pdf"));
        // Parameters after the file name are not part of it.
        shadowOf(page).getDownloadListener().onDownloadStart("http://127.0.0.1/files/map", "Mozilla/5.0",
                "attachment; filename=\"map.pdf\"; size=3", "application/pdf", 3);
        destination = shadowOf(shadowOf(downloads).getRequest(1)).getDestination();
        assertTrue(destination.toString(), destination.getPath().endsWith("/Download/seeyou/map.pdf"));

        // A link of the service's own site is left to the page, which loads it itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://m.114so.cn/bridge/map"));
    }

    @Test
    public void messageBoxListsTheNewsNoticeAndOpensTheNews() {
        logIn();
        GridView grid = host.top().findViewById(R.id.inspect_friends);
        assertTrue(host.waitFor(() -> position(grid, PUBLISHER) >= 0));
        host.top().startActivity(new Intent(host.top(), MsgBoxActivity.class));
        host.settle();
        ListView box = host.top().findViewById(R.id.msg_box_listview);
        assertTrue(host.waitFor(() -> texts(box).contains(PUBLISHER + " (1)")));
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.tips_icon).getVisibility());

        int publisher = texts(box).indexOf(PUBLISHER + " (1)");
        box.performItemClick(box.getAdapter().getView(publisher, null, box), publisher, publisher);
        host.settle();
        assertEquals(PublicDialogueActivity.class, host.top().getClass());
        assertEquals(PUBLISHER, host.top().getIntent().getStringExtra("DialogueURI"));
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1))
                    .getText().toString());
        }
        return texts;
    }
}
