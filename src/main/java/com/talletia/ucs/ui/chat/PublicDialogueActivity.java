/*
 * Shows a subscription account's dialogue: onCreate reads the "DialogueURI" extra, publishes it in
 * SdkConfig.xcapDomain, and closes unless the register helper knows that URI. It then loads that
 * dialogue's stored records into the shared message helper, sorts them, refreshes the registered
 * user's update time and special list, binds the list adapter, and fills the header from the same
 * registered user. onResume re-subscribes to presence and deletes the user's fast replies, and
 * onDestroy clears the helper's messages and xcapDomain, so both last only as long as this screen.
 * The video-call button opens PublisherCallingWaitingActivity.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.call.PublisherCallingWaitingActivity;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.Collections;
import java.util.Comparator;

/**
 * 订阅号会话列表界面
 */
public class PublicDialogueActivity extends UcsActivity {

    private static final String TAG = PublicDialogueActivity.class
            .getSimpleName();

    /*==============================上下文对象===============================*/
    /** 本地数据库对象 */
    UcsDatabase messageStore;

    /** SDK操作入口 */
    SdkConfig sdkCore;

    /*==============================UI组件===============================*/
    /** 公众号消息列表 */
    ListView listView;

    /** 列表项的适配器 */
    PublicNewsAdapter adapter;

    /** 加载界面资源工具 */
    LayoutInflater inflater;

    /** 公众号头像 */
    private ImageView portraitView;

    /** 公众号签名 */
    private TextView signatureView;

    /** 公众号昵称 */
    private TextView nameView;

    /*==============================组件逻辑对象===============================*/
    /** 当前对话方URI */
    private String dialogueUri;

    private Comparator messageComparator;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the base onCreate throws NullPointerException, the screen finishes before any field
        // is set, so sdkCore stays null and onDestroy skips its cleanup.
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            finish();
            return;
        }
        setContentView(R.layout.activity_public_dialogue);
        SystemUtil.applySkinBackground(this);

        messageStore = UCSApplication.getInstance().getDatabase();
        sdkCore = UCSApplication.getInstance().getSdkCore();

        dialogueUri = getIntent().getStringExtra("DialogueURI");
        // Stored before the check so ChatHistoryActivity can match this dialogue when clearing. It
        // is reset to null in onDestroy.
        SdkConfig.xcapDomain = dialogueUri;
        // xcapDomain is already set when this check closes the screen; sdkCore is set by then, so
        // onDestroy still resets it.
        if (!sdkCore.getRegisterHelper().contains(dialogueUri)) {
            finish();
            return;
        }

        messageComparator = new PublicDialogueTimeComparator(this);
        
        // Messages live in the shared message helper, sorted by the comparator, and are cleared in
        // onDestroy.
        sdkCore.getMessageHelper().setMessages( messageStore
                .queryMsgRecordsExtra(SdkConfig.currentUser.getUri(), dialogueUri));
        Collections.sort(sdkCore.getMessageHelper().getMessages(), messageComparator);
        // Not null here, since the contains check above passed.
        UserInfo info = sdkCore.getRegisterHelper().getUser(dialogueUri);
        // The server time is stamped on the user before its special list is re-read from the
        // database.
        info.setUpdateTime(SystemUtil.getServerTime());
        messageStore.queryUserFasterGroup(info.getUri(), 
                info.getUserId(), info.getUserType());
        info.setSpecialList(messageStore.querySpecialList(info.getUri(), info.getUserId()));

        inflater = LayoutInflater.from(this);
        listView = (ListView) findViewById(R.id.listview);
        // 设置后，notifyDataSetChanged() 添加数据时列表会自动滚动到底部
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL); //绑定adapter之前设置
        adapter = new PublicNewsAdapter(this);
        listView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
        listView.setAdapter(adapter);
        listView.setOnItemSelectedListener(new PublicDialogueItemSelectedListener(
                this));

        portraitView = (ImageView) findViewById(R.id.dialoguePortrait);
        // Each header field looks the user up again by dialogueUri rather than reusing info.
        portraitView.setImageBitmap(sdkCore.getRegisterHelper()
                .getUser(dialogueUri).getPortrait());

        signatureView = (TextView) findViewById(R.id.dialogueSignatureText);
        // The work time is shown only together with a non-empty signature.
        if (!TextUtils.isEmpty(sdkCore.getRegisterHelper()
                .getUser(dialogueUri).getSignature())) {
            signatureView.setText(sdkCore.getRegisterHelper()
                    .getUser(dialogueUri).getSignature()
                    + "  "
                    + sdkCore.getRegisterHelper()
                    .getUser(dialogueUri).getDetail().getWorkTime());
        }
        signatureView.setSelected(true);

        nameView = (TextView) findViewById(R.id.dialogueNameText);
        nameView.setText(sdkCore.getRegisterHelper().getUser(dialogueUri)
                .getDisplayName());
        
        
        //页面初始化时默认滚动到底部
        handler.postDelayed(new ScrollToBottomRunnable(this), 200);
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.video_call_imageView:
                // The call screen opens only when SystemUtil.canDial allows this URI.
                if (SystemUtil.canDial(dialogueUri, 1)) {
                    SystemUtil.saveMessage("CHATWINVC");
                    Intent intent;
                    intent = new Intent(PublicDialogueActivity.this, PublisherCallingWaitingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userUri", dialogueUri);
                    bundle.putString("callType", "2");
                    bundle.putInt("incomingCall", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        // sdkCore is null when onCreate returned early.
        if (sdkCore != null) {
            // ChatHistoryActivity's clear button needs this helper to hold messages, so after this
            // call it no longer offers clearing.
            sdkCore.getMessageHelper().clearMessages();

            // With xcapDomain null, chatUri.equals in ChatHistoryActivity is false, so clearing is
            // offered only while this screen exists.
            SdkConfig.xcapDomain = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribes on every resume, before checking that the user still exists. A user that has
        // disappeared closes the screen.
        sdkCore.getPresenceHelper().subscribe(dialogueUri);

        UserInfo fu = sdkCore.getRegisterHelper()
                .getUser(dialogueUri);
        if (fu == null) {
            finish();
            return;
        }
        else
        {
            // Runs on every resume once the user is found, so its fast replies are deleted again
            // each time the screen returns to the front.
            messageStore.deleteUserFastReply(fu.getUserId(), fu.getUri());
        }
    }

}
