/*
 * Shows the chat history with one contact, whose URI comes in the "DialogueURI" intent extra, and
 * lets the user start a video call to that contact. onCreate closes the screen at once if the URI
 * is not a friend. Otherwise it loads the stored messages into the shared message manager, sorts
 * them, records a read time and binds the list to a view that stays scrolled to the newest entry.
 * It then fills in the contact's portrait, signature and name. The URI is also written to the
 * global SdkConfig.xcapDomain; onDestroy sets that back to null and empties the shared message
 * list, and onResume clears this contact's unread state.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.util.CommonUtils;
import com.talletia.ucs.sdk.manager.ChatManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.manager.UcsManager;
import com.talletia.ucs.sdk.service.SdkService;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.call.PublisherCallingWaitingActivity;
import com.talletia.ucs.ui.chat.view.DialogueAdapter;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 宣传视频聊天详情
 */
public class DialoguePublicActivity extends UcsActivity
{
    /** 日志标签 */
    private static final String TAG = DialoguePublicActivity.class.getSimpleName();

    /** ucsManager，单例 */
    UcsManager ucsManager = null;

    /** SDK 调用服务 */
    SdkService sdkService = null;

    /** 对方头像imageView */
    private ImageView portraitView;

    /** 对方签名textview */
    private TextView signatureView;

    /** 对方名字textview */
    private TextView nameView;

    /** 聊天记录listview */
    ListView listView;

    /** 聊天消息适配器 */
    private DialogueAdapter dialogueAdapter;

    /** 布局文件服务 */
    LayoutInflater inflater;

    /** 消息比较器 */
    private Comparator messageComparator;

    /** 对方URL */
    private String dialogueUri;

    /** 线程 */
    private Handler handler = new Handler();

    /**
     * Only the video-call image does anything; any other view id falls through to the empty
     * default.
     */
    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
            // 发起视频
            case R.id.video_call_imageView:
            {
                // The call screen opens only when CommonUtils.isCallAllowed accepts this URI with
                // argument 1; otherwise the click has no effect.
                if (CommonUtils.isCallAllowed(dialogueUri, 1))
                {
                    CommonUtils.reportEvent("CHATWINVC");

                    // The extras are the peer URI, callType "2" and incomingCall 0, read by
                    // PublisherCallingWaitingActivity under these exact keys.
                    Intent intent = new Intent(this, PublisherCallingWaitingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userUri", dialogueUri);
                    bundle.putString("callType", "2");
                    bundle.putInt("incomingCall", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_dialogue);
        CommonUtils.registerActivity(this);

        sdkService = UCSApplication.getInstance().getSdkService();
        ucsManager = UCSApplication.getInstance().getUcsManager();
        // If the extra is missing, dialogueUri is null, and that null is passed to every lookup
        // below.
        dialogueUri = getIntent().getStringExtra("DialogueURI");
        // Global state shared with other code; it holds this URI only while the screen lives,
        // because onDestroy resets it.
        SdkConfig.xcapDomain = dialogueUri;
        // 检查和对方是否是好友关系
        boolean tag = ucsManager.getContactManager().isFriend(dialogueUri);

        // For a non-friend the screen finishes before any view is bound. Android then skips
        // onResume and goes straight to onDestroy, which still works because ucsManager was
        // assigned above.
        if (!tag)
        {
            finish();
        }
        else
        {

            // The history is loaded for the pair (current user URI, peer URI) and then sorted in
            // place with this comparator before the adapter sees it.
            messageComparator = new DialogueComparator(this);
            // 把聊天记录放入list（调用数据库）
            ucsManager.getMessageManager().setMessages(sdkService.queryMessages(SdkConfig.currentUser.getUri(), dialogueUri));
            // 排序
            Collections.sort(ucsManager.getMessageManager().getMessages(), messageComparator);

            // 已读未读消息处理
            UserInfo userInfo = ucsManager.getContactManager().getContact(dialogueUri);
            // The read time is set to now, written to the store, then read back, so the in-memory
            // value ends up as whatever the database holds.
            userInfo.setReadTime(System.currentTimeMillis());
            sdkService.updateReadTime(userInfo.getUri(), userInfo.getOwnerUri(), userInfo.getReadTime());
            userInfo.setReadTime(sdkService.queryReadTime(userInfo.getUri(), userInfo.getOwnerUri()));

            inflater = LayoutInflater.from(this);
            listView = (ListView) findViewById(R.id.listview);

            // 加滚动到底部的消息定位
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            // The adapter gets the list returned by the message manager, along with a ChatManager
            // tagged with this class name and the activity's handler.
            dialogueAdapter = new DialogueAdapter(this, (List) ucsManager.getMessageManager().getMessages(), dialogueUri,
                    new ChatManager(DialoguePublicActivity.class.getName(), handler));
            // FOCUS_AFTER_DESCENDANTS lets focusable children inside list rows take focus before
            // the list itself does.
            listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            listView.setAdapter(dialogueAdapter);

            // 滚动到底部
            listView.setSelection(ucsManager.getMessageManager().getMessages().size() - 1);

            // 延迟处理聊天列表
            handler.postDelayed(new DialogueScrollRunnable(this), 1000);

            // 监听聊天列表的选中项
            listView.setOnItemSelectedListener(new DialogueItemSelectedListener(this));

            // 设置对方头像
            portraitView = (ImageView) findViewById(R.id.dialoguePortrait);
            // The contact is looked up again for each field; getContact is called once per use
            // rather than cached.
            portraitView.setImageBitmap(ucsManager.getContactManager().getContact(dialogueUri).getPortrait());

            // 设置签名
            signatureView = (TextView) findViewById(R.id.dialogueSignatureText);
            // The signature line is written only when a signature exists, as signature, two
            // spaces, then the public work time. With no signature, the layout's own text stays.
            if (!TextUtils.isEmpty(ucsManager.getContactManager().getContact(dialogueUri).getSignature()))
            {
                signatureView.setText(new StringBuilder(ucsManager.getContactManager().getContact(dialogueUri).getSignature()).append("  ")
                        .append(ucsManager.getContactManager().getContact(dialogueUri).getPublicInfo().getWorkTime()).toString());
            }
            // Selecting the TextView is what lets a marquee-style text scroll when it is too long
            // to fit.
            signatureView.setSelected(true);

            // 设置对方名字
            nameView = (TextView) findViewById(R.id.dialogueNameText);
            // The display name comes from the same contact record as the portrait and signature.
            nameView.setText(ucsManager.getContactManager().getContact(dialogueUri).getDisplayName());
        }
    }

    /**
     * This also runs after the early finish in onCreate, so the shared message list is cleared and
     * xcapDomain is reset in both paths.
     */
    @Override
    protected void onDestroy()
    {
        ucsManager.getMessageManager().clear();
        SdkConfig.xcapDomain = null;
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        // 清空当前对话方未读消息条数
        ucsManager.getUnreadManager().clearUnread(dialogueUri);
        UserInfo userInfo = ucsManager.getContactManager().getContact(dialogueUri);
        // Messages are marked read here with the owner URI first and the contact URI second, the
        // reverse of the argument order used for updateReadTime in onCreate.
        sdkService.markMessagesRead(userInfo.getOwnerUri(), userInfo.getUri());
        super.onResume();

    }
}
