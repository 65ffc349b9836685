/*
 * Shows a prompt naming the user given by the pWatcherURI extra, with their portrait, a title, a
 * subtitle and two tip lines. Pressing agree or refuse sends that user a true or false reply
 * through ImsCommands.replyFriendMessage. The user is looked up in the SDK's register helper, and
 * if none is found the screen finishes before any view is filled. The screen reuses the remote
 * control request layout and overrides its texts.
 */
package com.talletia.ucs.ui.pop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * Used to answer a remote control request from another user.
 */
public class RemoteControlAnswerActivity extends UcsActivity {

    private String watcherUri;

    private UserInfo userInfo;

    private SdkConfig sdkClient;

    /**
     * Agree and refuse each send one reply to watcherUri, true or false, and then finish; any
     * other view id is ignored.
     */
    public void doBtnAction(View view) {

        switch (view.getId()) {

        case R.id.invited_agree:

            ImsCommands.replyFriendMessage(watcherUri, true);
            finish();
            break;

        case R.id.invited_refuse:

            ImsCommands.replyFriendMessage(watcherUri, false);
            finish();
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

        setContentView(R.layout.activity_remote_control_request);

        // initial client sdk
        sdkClient = UCSApplication.getInstance().getSdkConfig();

        watcherUri = getIntent().getStringExtra("pWatcherURI");
        userInfo = sdkClient.getRegisterHelper().getUser(watcherUri);
        // The return right after finish is needed because finish does not stop onCreate, and the
        // code below dereferences userInfo.
        if (userInfo == null) {
            finish();
            return;
        }

        // display settings
        TextView name = (TextView) findViewById(R.id.user_name);
        name.setText(userInfo.getDisplayName());

        ImageView img = (ImageView) findViewById(R.id.user_protrait);
        Bitmap bm = userInfo.getPortrait();
        img.setImageBitmap(bm);

        TextView title = (TextView) findViewById(R.id.invite_title);
        title.setText(R.string.remote_control_answer_title);

        TextView subTitle = (TextView) findViewById(R.id.sub_title);
        subTitle.setText(R.string.remote_control_answer_subtitle);

        TextView tips = (TextView) findViewById(R.id.remote_control_tips1);
        tips.setText(R.string.remote_control_answer_tips1);

        // The same local is reused for the second tip, and only that tip is recoloured white.
        tips = (TextView) findViewById(R.id.remote_control_tips2);
        tips.setText(R.string.remote_control_answer_tips2);
        tips.setTextColor(getResources().getColor(R.color.white));

    }

}
