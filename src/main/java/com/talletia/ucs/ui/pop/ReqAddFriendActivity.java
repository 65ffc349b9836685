/*
 * Shows the add-friend exchange with the user given by the pWatcherURI and pDisplayName extras and
 * lets the current user send a new message or drop the request. showChatHistory runs in onCreate
 * and again whenever ReqAddFriendHandler receives code 20 or 48. It fills the text box from the
 * stored invite messages and then deletes them and the notification, or it finishes the screen
 * when no pending request exists. The addition button opens CardEditActivity, whose text is sent
 * in onActivityResult. The cancel button removes the user locally and broadcasts code 28.
 */
package com.talletia.ucs.ui.pop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInvite;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.List;

/**
 * Shows the pending add-friend messages and lets the user reply or cancel the request.
 */
public class ReqAddFriendActivity extends UcsActivity {

    private String friendUri;

    private String displayName;

    private EditText checkContent;

    private UcsDatabase sessionManager;

    private SdkConfig sdkClient;

    private Handler handler;

    private AccountSync eventListener;

    /**
     * Reads sdkClient, sessionManager, friendUri, displayName and checkContent, so it must run
     * only after onCreate has set all of them.
     */
    final void showChatHistory() {

        // show invite message
        if (sdkClient.getRegisterHelper().getPendingRequests().containsKey(friendUri)) {
            List<GroupInvite> inviteMessages = sessionManager.queryPublicInfoList(friendUri, SdkConfig.currentUser.getUserId());
            String content = "";
            // Example: an invite from the current user with content hi followed by one from the
            // peer with content ok gives two lines joined by a newline. The first line starts with
            // the fixed self label and the second with displayName.
            for (GroupInvite invite : inviteMessages) {
                if (!TextUtils.isEmpty(content)) {
                    content += "\n";
                }
                if (SdkConfig.currentUser.getUserId().equals(invite.getSenderId())) {
                    content += "我 : " + invite.getContent();
                } else {
                    content += displayName + " : " + invite.getContent();
                }
            }

            checkContent.setText(content);
            // Places the cursor before the last character; the length check avoids calling
            // setSelection(-1) on empty text.
            if (content.length() > 0) {
                checkContent.setSelection(content.length() - 1);
            }

            // remove invite message
            sessionManager.deleteUserFasterGroupRecord(friendUri, SdkConfig.currentUser.getUserId());

            // Because the records are deleted after being shown, a later call for code 20 or 48
            // shows only the messages stored since then, or empties the box if there are none.
            sdkClient.getPresenceHelper().removeNotification(friendUri);
        }
        // No invite message we should finish the page
        else {
            finish();
        }

    }

    public void doBtnAction(View view) {
        switch (view.getId()) {

        case R.id.btn_invited_addition:

            Intent intent = new Intent(this, CardEditActivity.class);
            Bundle bundle = new Bundle();

            // The value 41 is both the edit type passed to CardEditActivity and the request code
            // that onActivityResult matches.
            bundle.putInt("editType", 41);
            bundle.putString("editText", "");

            intent.putExtras(bundle);
            startActivityForResult(intent, 41);
            break;

        case R.id.btn_invited_null:

            this.finish();
            break;

        case R.id.btn_invited_cancle:

            // Cancel acts only while the request is still pending; otherwise the screen stays
            // open.
            if (sdkClient.getRegisterHelper().getPendingRequests().containsKey(friendUri)) {
                // The user is removed from the in-memory map and from both database tables before
                // code 28 is broadcast with arg1 200 and the URI as obj.
                sdkClient.getRegisterHelper().getUserMap().remove(friendUri);
                sessionManager.deleteUserInfo(friendUri, SdkConfig.currentUser.getUserId());
                sessionManager.deleteSpecialList(friendUri, SdkConfig.currentUser.getUserId());
                Message removeMsg = Message.obtain();
                removeMsg.what = 28;
                removeMsg.arg1 = 200;
                removeMsg.obj = friendUri;
                SystemUtil.broadcastMessage(removeMsg);
                this.finish();
            }

            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Without result data there is no message to send, so nothing happens.
        if (data == null) {
            return;
        }

        switch (requestCode) {
        case 41:

            // The typed text is sent with the constant 4 only when SystemUtil.checkNetwork(true)
            // returns true; otherwise it is dropped.
            if (SystemUtil.checkNetwork(true)) {
                String leaveMsg = data.getStringExtra("newText");
                ImsCommands.applyFriend(friendUri, leaveMsg, 4);
            }

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_invited_add_friend);

        // initial client sdk
        sessionManager = UCSApplication.getInstance().getDatabase();
        sdkClient = UCSApplication.getInstance().getSdkConfig();

        // Handler & Listener
        handler = new ReqAddFriendHandler(this);
        eventListener = new AccountSync(ReqAddFriendActivity.class.getName(), handler);

        Bundle extras = getIntent().getExtras();
        friendUri = extras.getString("pWatcherURI");
        displayName = extras.getString("pDisplayName");
        TextView uri = (TextView) findViewById(R.id.invited_uri);
        checkContent = (EditText) findViewById(R.id.invited_check_content);

        findViewById(R.id.user_info_layout).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.invite_title);
        title.setText(R.string.invited_addfriend_reply_title);

        uri.setVisibility(View.VISIBLE);
        uri.setText(getString(R.string.invited_addfriend_uri, displayName));

        // Hide left Image
        findViewById(R.id.invite_receive_layout).setVisibility(View.GONE);
        findViewById(R.id.invite_send_layout).setVisibility(View.VISIBLE);
        // Called last because it reads the fields set above and may finish the screen at once.
        showChatHistory();
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onCreate returned early on NullPointerException
        // before eventListener was built.
        if (eventListener != null) {
            eventListener.removeHandler();
        }
        super.onDestroy();
    }
}
