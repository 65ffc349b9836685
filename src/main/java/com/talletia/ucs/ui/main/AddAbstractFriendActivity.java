/*
 * Gives the user four ways to add contacts and one way to invite a phone number. doBtnAction
 * checks the clicked view's id. The three search options each open SearchAddActivity with a
 * different "searchType", group creation opens GroupCreateActivity, and all four then finish this
 * screen. The invite path checks the typed number and may first show a confirmation dialog. It
 * then reaches inviteFriend, which sends checkLogin through the AccountSync built in onCreate. The
 * phoneNumber field is shared between doBtnAction and inviteFriend, and onDestroy removes the
 * handler from that AccountSync.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

/**
 * Entry screen for adding friends: invite by phone number, search for
 * friends, or join and create groups.
 */
public class AddAbstractFriendActivity extends UcsActivity {
    private static final String TAG = AddAbstractFriendActivity.class.getSimpleName();

    View searchLayout;
    View contentLayout;
    private View searchFriendLayout;
    private View searchLocalFriendLayout;
    private View groupAddLayout;
    private View groupCreateLayout;
    private EditText searchText;
    Button inviteButton;
    private View.OnFocusChangeListener focusListener;
    /**
     * Holds the trimmed text from the most recent invite press. inviteFriend reads this field
     * rather than the input box, because it clears the box first, so the field must be set before
     * any call to inviteFriend.
     */
    String phoneNumber;

    private SdkConfig sdk;
    private AccountSync searchTask;
    private AddAbstractFriendHandler callback;

    /**
     * Clears and refocuses the input, then dims the invite button to half alpha and makes it
     * unfocusable so it cannot be pressed again on a remote. Nothing in this class turns the
     * button back on. The check is then sent for the stored phoneNumber, with the
     * AddAbstractFriendHandler created in onCreate as the callback.
     */
    final void inviteFriend() {
        searchText.setText("");
        searchText.requestFocus();

        inviteButton.setFocusable(false);
        inviteButton.setAlpha(0.5f);

        searchTask.checkLogin(phoneNumber);
    }

    /**
     * The scale-out and scale-in helpers are static and take the activity as a parameter, which it
     * uses as the context for loading the animation resource.
     */
    static void startScaleOutAnimation(AddAbstractFriendActivity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_scale_out));
    }

    static void startScaleInAnimation(AddAbstractFriendActivity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_scale_in));
    }

    /**
     * Each navigation case calls finish after startActivity, so Back from the opened screen does
     * not return here.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.search_friend_layout:
                Intent intent = new Intent();
                intent.setClass(AddAbstractFriendActivity.this, SearchAddActivity.class);
                // The same SearchAddActivity serves three options and tells them apart by this
                // extra: 0 here, 1 for local friend search, 2 for joining a group.
                intent.putExtra("searchType", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.search_local_friend_layout:
                Intent searchlocalfriendintent = new Intent();
                searchlocalfriendintent.setClass(AddAbstractFriendActivity.this, SearchAddActivity.class);
                searchlocalfriendintent.putExtra("searchType", 1);
                startActivity(searchlocalfriendintent);
                finish();
                break;
            case R.id.group_add_layout:
                Intent groupaddintent = new Intent();
                groupaddintent.setClass(AddAbstractFriendActivity.this, SearchAddActivity.class);
                groupaddintent.putExtra("searchType", 2);
                startActivity(groupaddintent);
                finish();
                break;
            case R.id.group_create_layout:
                Intent creategroupintent = new Intent();
                creategroupintent.setClass(AddAbstractFriendActivity.this, GroupCreateActivity.class);
                startActivity(creategroupintent);
                finish();
                break;
            case R.id.btn_invite:
                // The input is trimmed before both checks, so "  138 " is handled as "138", and
                // input made only of spaces counts as empty and gets the toast.
                phoneNumber = searchText.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNumber)) {
                    SystemUtil.showToast(getString(R.string.phone_number_null));
                    return;
                }

                if (SystemUtil.isValidPhoneNumber(phoneNumber)) {
                    // A number already invited (kept in the user map) is not invited at once. The user is
                    // asked first, and confirming goes through AddAbstractFriendDialogListener.
                    if (sdk.getRegisterHelper().getUserMap().containsKey(phoneNumber)) {
                        CommonDialog dialog = new CommonDialog(this);
                        dialog.setTitle(R.string.tips);
                        dialog.setMessageResource(R.string.invited_before);
                        dialog.setPositiveButton(R.string.ok, new AddAbstractFriendDialogListener(this));
                        dialog.setNegativeButton(null);
                        dialog.show();
                        // Focus starts on the negative button, so pressing OK on the remote right
                        // away does not confirm the repeat invite.
                        dialog.findViewById(R.id.comm_dialog_negative_button).requestFocus();
                    } else {
                        inviteFriend();
                    }
                } else {
                    SystemUtil.showToast(getString(R.string.phone_bind_phone_error));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the base onCreate throws NullPointerException, the method returns before the layout,
        // views, sdk and searchTask are set. Those fields stay null, which is why onDestroy checks
        // searchTask.
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }

        this.setContentView(R.layout.activity_abstract_add_friend);

        sdk = UCSApplication.getInstance().getSdkConfig();

        callback = new AddAbstractFriendHandler(this);
        searchTask = new AccountSync(AddAbstractFriendActivity.class.getName(), callback);

        searchFriendLayout = findViewById(R.id.search_friend_layout);
        searchLocalFriendLayout = findViewById(R.id.search_local_friend_layout);
        groupAddLayout = findViewById(R.id.group_add_layout);
        groupCreateLayout = findViewById(R.id.group_create_layout);
        searchText = (EditText) findViewById(R.id.search_text);
        searchLayout = findViewById(R.id.search_layout);
        contentLayout = findViewById(R.id.content_layout);
        inviteButton = (Button) findViewById(R.id.btn_invite);

        // The four option layouts share a single AbstractFriendFocusListener instance, and the
        // search box gets its own listener type.
        focusListener = new AbstractFriendFocusListener(this);

        searchFriendLayout.setOnFocusChangeListener(focusListener);
        searchLocalFriendLayout.setOnFocusChangeListener(focusListener);
        groupAddLayout.setOnFocusChangeListener(focusListener);
        groupCreateLayout.setOnFocusChangeListener(focusListener);
        searchText.setOnFocusChangeListener(new AddAbstractFriendFocusListener(this));

        searchText.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early return in onCreate. The handler is removed before
        // super.onDestroy so the AccountSync no longer holds this activity's callback.
        if (null != searchTask) {
            searchTask.removeHandler();
        }

        super.onDestroy();
    }
}
