/*
 * Shows one conversation's stored chat messages ten per page, with previous and next buttons, a
 * page indicator, a clear button and a back button. onCreate loads the conversation once and keeps
 * only messages whose delete flag is 0 in allMessages. showPage copies one slice of that list into
 * pageMessages, which is the same list object the adapter displays. Each page change in onClick
 * therefore has to be followed by adapter.notifyDataSetChanged(). findMessageById, updatePageCount
 * and updateCurrentPage work on the same allMessages, pageCount and currentPage state.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.Downloader;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.ui.chat.view.ChatMessageAdapter;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天历史
 */
public class ChatHistoryActivity extends UcsActivity implements
        View.OnClickListener {

    private String TAG = ChatHistoryActivity.class.getSimpleName();

    /** SDK操作入口 */
    SdkConfig sdkCore;

    /** 下载回调句柄 */
    private Handler handler;

    // 获取服务器附件的工具类
    Downloader downloader;

    /** 本地数据库对象 */
    UcsDatabase messageStore;

    /**
     * Every undeleted message of the conversation, in the order the database query returned them;
     * each page is a subList range of this list.
     */
    List allMessages = new ArrayList();

    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced; a new
     * list here would leave the adapter showing the old one.
     */
    ArrayList<ChatMessage> pageMessages = new ArrayList<ChatMessage>();

    ChatMessageAdapter adapter;

    /** 每页的消息总数 */
    static final int PAGE_SIZE = 10;

    /** 当前页号 <br/> 0,1...*/
    int currentPage = 0;

    /** 分页后总的页数 */
    int pageCount = 1;

    private Button clearButton;

    private Button backButton;

    /** 显示消息的列表 */
    ListView chatHistoryLv;

    /** 当前显示的聊天方URI */
    String chatUri;

    /** 查看上一页按钮 */
    private TextView preBt;

    /** 查看下一页按钮 */
    private TextView nextBt;

    /** 页码显示  */
    TextView pageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }
        setContentView(R.layout.activity_chat_history);
        SystemUtil.applySkinBackground(this);

        sdkCore = UCSApplication.getInstance().getSdkCore();
        messageStore = UCSApplication.getInstance().getDatabase();

        handler = new ChatHistoryHandler(this);
        downloader = new Downloader(ChatHistoryActivity.class.getName(), handler);

        chatUri = getIntent().getStringExtra("ChatRecordURI");

        // If the call helper reports an invite for this URI, the invite list is loaded; otherwise
        // the message records between the current user and this URI are loaded.
        List<ChatMessage> temp = null;
        if (sdkCore.getCallHelper().hasInvite(chatUri)) {
            temp = messageStore.queryNewInviteList(SdkConfig.currentUser.getUri(), chatUri);
        }
        else {
            temp = messageStore.queryMsgRecordsBetween(SdkConfig.currentUser.getUri(), chatUri);
        }

        // 只保留删除标记为0的消息
        for (Iterator<ChatMessage> iterator = temp.iterator(); iterator.hasNext();) {
            ChatMessage chatMessage = iterator.next();
            if (chatMessage.getDeleteFlag() == 0) {
                allMessages.add(chatMessage);
            }
        }
        // Pages are rounded up, so 25 messages give 25 / 10 + 1 = 3 pages and 20 give 2; an empty
        // history leaves pageCount at its initial 1.
        if (allMessages != null && allMessages.size() > 0) {
            // 计算页数
            if (allMessages.size() % PAGE_SIZE > 0) {
                pageCount = allMessages.size() / PAGE_SIZE + 1;
            }
            else {
                pageCount = allMessages.size() / PAGE_SIZE;
            }
        }

        preBt = (TextView) findViewById(R.id.chat_record_pre);
        nextBt = (TextView) findViewById(R.id.chat_record_next);
        pageIndicator = (TextView) findViewById(R.id.chat_record_page);

        chatHistoryLv = (ListView) findViewById(R.id.chat_record_listview);

        // The first page is filled before the adapter is built on pageMessages, so no change
        // notification is needed here.
        showPage(currentPage);

        adapter = new ChatMessageAdapter(this, pageMessages, chatUri, downloader);
        chatHistoryLv.setAdapter(adapter);

        // With this setting the list itself takes focus only when none of its row children want
        // it.
        chatHistoryLv.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
        chatHistoryLv.setOnItemSelectedListener(new FocusItemSelectedListener(this));

        // 清空和返回按钮
        clearButton = (Button) findViewById(R.id.clear_history);
        clearButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.back_bt);
        backButton.setOnClickListener(this);

        // 设置监听
        preBt.requestFocus();
        preBt.setFocusable(true);
        preBt.setOnClickListener(this);
        nextBt.setOnClickListener(this);
        adapter.setClickListener(new ChatHistoryClickListener(this));
    }

    /** 按消息ID在全部消息中查找，找不到返回null */
    ChatMessage findMessageById(String messageId) {
        if (allMessages != null) {
            // Searches all messages, not just the current page, and returns the first one whose ID
            // equals messageId.
            for (Iterator iterator = allMessages.iterator(); iterator.hasNext();) {
                ChatMessage chatMessage = (ChatMessage) iterator.next();
                if (chatMessage.getMsgId().equals(messageId)) {
                    return chatMessage;
                }
            }
        }
        return null;
    }

    /** 按剩余消息数重新计算页数，至少为1 */
    void updatePageCount() {
        // Same rounding-up as in onCreate, but floored at 1: 0 messages give 0 / 10 = 0 pages,
        // which becomes 1, so the indicator still reads "1/1".
        if (allMessages.size() % PAGE_SIZE > 0) {
            pageCount = allMessages.size() / PAGE_SIZE + 1;
        }
        else {
            pageCount = allMessages.size() / PAGE_SIZE;
        }
        if (pageCount < 1) {
            pageCount = 1;
        }
    }

    /** 当前页号不超过最后一页 */
    void updateCurrentPage() {
        // Reads pageCount, so it must run after updatePageCount; for example, page index 2 with a
        // new pageCount of 2 moves back to index 1.
        if (currentPage > pageCount - 1) {
            currentPage = pageCount - 1;
        }
    }

    private void showPage(int pageIdx) {
        // For 25 messages, page 1 has 10 > 24 false and 20 > 24 false, so it takes items 10 to 19;
        // page 2 has 30 > 24 true, so it takes the last five items, 20 to 24.
        pageMessages.clear();
        // Only reached when the page has no messages, for example page 0 of an empty history (0 >
        // -1). A toast is shown and the list stays empty.
        if (pageIdx * PAGE_SIZE > allMessages.size() - 1) {
            SystemUtil.showToast(getString(R.string.not_chat_history));
        }
        else if (pageIdx * PAGE_SIZE > allMessages.size() - 1
                || pageIdx * PAGE_SIZE + PAGE_SIZE > allMessages.size() - 1) {
            pageMessages.addAll(allMessages.subList(pageIdx * PAGE_SIZE,
                    allMessages.size()));
        }
        else {
            pageMessages.addAll(allMessages.subList(pageIdx * PAGE_SIZE,
                    pageIdx * PAGE_SIZE + PAGE_SIZE));
        }
        // The indicator is 1-based, so index 0 of 3 pages shows "1/3".
        pageIndicator.setText(pageIdx + 1 + "/" + pageCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_record_pre:
                // Moves back only from index 1 or higher; on the first page a toast is shown and
                // nothing changes.
                if (currentPage > 0) {
                    currentPage--;
                    showPage(currentPage);
                    adapter.notifyDataSetChanged();
                }
                else {
                    SystemUtil.showToast(getString(R.string.first_page));
                }
                break;
            case R.id.chat_record_next:
                // currentPage is 0-based, so it is on the last page when currentPage + 1 equals
                // pageCount.
                if (currentPage + 1 == pageCount) {
                    SystemUtil.showToast(getString(R.string.last_page));
                }
                else {
                    currentPage++;
                    showPage(currentPage);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.clear_history:
                // The confirmation dialog appears only when this conversation's URI equals the
                // configured XCAP domain and the message helper holds at least one message;
                // otherwise the click does nothing.
                if (chatUri.equals(SdkConfig.xcapDomain)
                        && sdkCore.getMessageHelper().getMessages().size() > 0) {
                    CommonDialog dlg = new CommonDialog(this);
                    dlg.setTitle(R.string.tips);
                    dlg.setMessageResource(R.string.del_confirm_tip);
                    dlg.setPositiveButton(R.string.ok,
                            new ClearHistoryClickListener(this));
                    dlg.setNegativeButton((DialogInterface.OnClickListener) null);
                    dlg.show();
                }
                break;
            case R.id.back_bt:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the downloader that was created in onCreate with this screen's handler.
        if (downloader != null) {
            downloader.destroy();
        }
        super.onDestroy();
    }

}
