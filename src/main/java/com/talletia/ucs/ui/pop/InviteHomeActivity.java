/*
 * A modal pop-up for an invitation to a public group, built from a JSON string passed in the
 * GroupInfo intent extra. It reads the invite URI, group URI, inviter nickname and group name. If
 * a known user is found by the invite URI, that user's display name replaces the nickname, and the
 * formatted message is shown. Accepting or declining sends the answer through ImsCommands and
 * closes the pop-up. On destroy, the group helper entry keyed by the invite URI plus the group URI
 * is removed.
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
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteHomeActivity extends UcsActivity implements OnClickListener
{
    private TextView messageView;
    
    private Button okButton;
    
    private Button cancelButton;
    
    private String inviteUri;
    
    private String groupUri;
    
    private String inviterNickname;
    
    private String groupName;
    
    private JSONObject groupInfo;
    
    private final static String TAG = InviteHomeActivity.class.getSimpleName();
    
    @Override
    public void onBackPressed()
    {
        // Back is swallowed without calling the superclass, so the user has to answer with one of
        // the buttons.
        return;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
        }
        catch(NullPointerException e)
        {
            return;
        }
        
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invite_group);
        try
        {
            String info = getIntent().getStringExtra("GroupInfo");
            // Any missing key throws JSONException, which logs the error and finishes before any
            // view is bound.
            groupInfo = new JSONObject(info);
            inviteUri = groupInfo.getString("invite-uri");
            groupUri = groupInfo.getString("group-uri");
            inviterNickname = groupInfo.getString("invite-nickname");
            groupName = groupInfo.getString("group-name");
        }
        catch (JSONException e)
        {
            Logger.error(TAG,e.getMessage(),e);
            finish();
            return;
        }
        messageView = (TextView)findViewById(R.id.group_invite_msg);
        okButton = (Button)findViewById(R.id.group_invite_ok);
        cancelButton = (Button)findViewById(R.id.group_invite_cancle);
        
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        UserInfo inviteUser = UCSApplication.getInstance().getSdkConfig().getRegisterHelper()
                .findUser(inviteUri);
        
        // Without a matching user, the nickname from the JSON is kept.
        if (inviteUser != null)
        {
            inviterNickname = inviteUser.getDisplayName();
        }
        
        String msg = String.format(getString(R.string.pubgroup_invite), inviterNickname, groupName);
        messageView.setText(msg);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Both choices send the same invite and group URIs; only the accept flag differs.
            case R.id.group_invite_ok:
                // 用户接受群组邀请
                ImsCommands.dealInviteToPublicGroup(inviteUri, groupUri, true);
                break;
            case R.id.group_invite_cancle:
                // 用户拒绝群组邀请
                ImsCommands.dealInviteToPublicGroup(inviteUri, groupUri, false);
                break;
            default:
                break;
        }
        finish();   
    }
    
    @Override
    protected void onDestroy()
    {
        // The key is the plain concatenation of the two URIs: invite URI "a" and group URI "b"
        // give "ab".
        UCSApplication.getInstance().getSdkConfig().getGroupHelper()
                .remove(inviteUri + groupUri);
        super.onDestroy();
    }
    
}
