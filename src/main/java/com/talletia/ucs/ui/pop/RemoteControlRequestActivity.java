/*
 * Shows the name and portrait of the user named by the pWatcherURI extra. Agree or refuse sends
 * ImsCommands.replyRemoteFriend with true or false and then closes the screen. If the register
 * helper knows no user for that URI, the screen finishes without filling any views.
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
 * Used to reply to a remote control request from another user.
 */
public class RemoteControlRequestActivity extends UcsActivity {

    private String watcherUri;

    private UserInfo userInfo;

    private SdkConfig sdkClient;

    /**
     * Only the agree and refuse ids act here; each sends one reply to watcherUri and then
     * finishes.
     */
    public void doBtnAction(View view) {

        switch (view.getId()) {

        case R.id.invited_agree:
            ImsCommands.replyRemoteFriend(watcherUri, true);
            this.finish();
            break;

        case R.id.invited_refuse:
            ImsCommands.replyRemoteFriend(watcherUri, false);
            this.finish();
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

        // The else branch keeps the null user from being used, since calling finish does not end
        // onCreate early.
        if (userInfo == null) {
            finish();
        } else {

            // display settings
            TextView name = (TextView) findViewById(R.id.user_name);
            name.setText(userInfo.getDisplayName());

            ImageView img = (ImageView) findViewById(R.id.user_protrait);
            Bitmap bm = userInfo.getPortrait();
            img.setImageBitmap(bm);
        }
    }

}
