/*
 * Shows a request from a proposer to join a group, parsed from the ReqInfo JSON extra, and answers
 * it with ImsCommands.dealPublicGroupRequest. The ok button accepts, cancel refuses, and the third
 * button closes without replying. Every button finishes the screen. onDestroy then clears the join
 * request from the group helper, keyed by the group URI followed by the proposer.
 */
package com.talletia.ucs.ui.pop;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to show a request to join the home group.
 */
public class ReqJoinHomeActivity extends UcsActivity implements OnClickListener {

    private static final String TAG = ReqJoinHomeActivity.class.getSimpleName();

    private Button okButton;

    private Button cancelButton;

    private Button nullButton;

    private TextView joinMsg;

    private String groupName;

    private String groupUri;

    private JSONObject reqInfo;

    private String groupProposerName;

    private String groupProposer;

    @Override
    public void onClick(View view) {

        // No case matches req_null, so that button only reaches the finish call below.
        switch (view.getId()) {

        case R.id.req_ok:

            ImsCommands.dealPublicGroupRequest(groupProposer, groupUri, true);
            break;

        case R.id.req_cancle:

            ImsCommands.dealPublicGroupRequest(groupProposer, groupUri, false);
            break;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_req_join_group);

        // A JSON error is only logged. Fields read before the failing key keep their values, the
        // rest stay null, and the screen is still shown.
        try {

            String reqInfoString = getIntent().getStringExtra("ReqInfo");

            reqInfo = new JSONObject(reqInfoString);
            groupProposer = reqInfo.getString("group-proposer");
            groupUri = reqInfo.getString("group-uri");
            groupName = reqInfo.getString("group-name");
            groupProposerName = reqInfo.getString("group-proposer-name");

        } catch (JSONException e2) {
            Logger.error(TAG, e2.getMessage(), e2);
        }

        joinMsg = (TextView) findViewById(R.id.req_join_msg);
        okButton = (Button) findViewById(R.id.req_ok);
        cancelButton = (Button) findViewById(R.id.req_cancle);
        nullButton = (Button) findViewById(R.id.req_null);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nullButton.setOnClickListener(this);

        // The proposer name is the first format argument and the group name the second; a field
        // left null by a failed parse prints as null.
        String msg = String.format(getString(R.string.req_join_mygroup), groupProposerName, groupName);
        joinMsg.setText(msg);

    }

    @Override
    protected void onDestroy() {
        // The key is the group URI directly followed by the proposer; for example, URI g and
        // proposer p give the key gp.
        UCSApplication.getInstance().getSdkConfig().getGroupHelper().clearJoinRequest(groupUri + groupProposer);
        super.onDestroy();
    }
}
