/*
 * Creates a public group from a typed name and a list of chosen members. The invite option opens
 * HomeAddMemberActivity with request code 30 and the current selection. onActivityResult replaces
 * selectedMembers with the URIs it returns. The OK button requires a non-blank name, at least one
 * member and an available network. It then shows the progress dialog and calls
 * ImsCommands.createPublicGroup. onCreate sets up the progress dialog and an AccountSync with a
 * GroupCreateHandler, and onDestroy removes that handler.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.info.HomeAddMemberActivity;

import java.util.ArrayList;

/**
 * Functional class, creates a group from a name and selected members.
 *
 */
public class GroupCreateActivity extends UcsActivity {
    private static final String TAG = GroupCreateActivity.class.getSimpleName();
    CommonProgressDialog progressDialog = null;
    private AccountSync requestTask;
    private GroupCreateHandler callback;
    private EditText groupNameInput;
    /**
     * The list is passed to the picker as "selected_list" so the picker receives the current
     * choices. The picker's result replaces this list rather than adding to it.
     */
    private ArrayList selectedMembers = new ArrayList();

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.invite_friend_layout:
                SystemUtil.saveMessage("GROUPAM");
                Intent intent = new Intent();
                intent.setClass(GroupCreateActivity.this, HomeAddMemberActivity.class);
                intent.putStringArrayListExtra("selected_list", selectedMembers);
                startActivityForResult(intent, 30);

                break;
            case R.id.btn_ok:
                String newGroupName = groupNameInput.getText().toString();
                // The name is trimmed only for this check. "  Team " passes and is sent with its
                // spaces, while "   " shows the toast.
                if (newGroupName.trim().equals("")) {
                    SystemUtil.showToast(getString(R.string.please_input_groupname));
                    return;
                }
                if (selectedMembers.size() == 0) {
                    SystemUtil.showToast(getString(R.string.please_select_member));
                    return;
                }
                if (!NetWorkReceiver.wasNetworkAvailable()) {
                    SystemUtil.showToast(getString(R.string.network_disabled));
                } else {
                    progressDialog.setMessage(getString(R.string.home_creating));
                    progressDialog.show();
                    SystemUtil.saveMessage("GROUPC");
                    ImsCommands.createPublicGroup(selectedMembers, newGroupName);
                    // The members are cleared once the request is sent, so pressing OK again
                    // without picking again shows the "select member" toast.
                    selectedMembers.clear();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 30 with RESULT_OK changes the list. A cancelled picker keeps the
        // current selection.
        if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                selectedMembers.clear();
                selectedMembers = data.getStringArrayListExtra("selected_uri_list");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }

        this.setContentView(R.layout.activity_group_create);

        SystemUtil.applySkinBackground(this);

        callback = new GroupCreateHandler(this);
        requestTask = new AccountSync(GroupCreateActivity.class.getName(), callback);

        groupNameInput = (EditText) this.findViewById(R.id.input_view);
        // progressDialog is created here and used only in the OK path. If onCreate returns early
        // it stays null, and requestTask stays null too, which is why onDestroy checks
        // requestTask.
        progressDialog = SystemUtil.createProgressDialog(this, getString(R.string.process));
    }

    @Override
    protected void onDestroy() {
        if (null != requestTask) {
            requestTask.removeHandler();
        }

        super.onDestroy();
    }
}
