/*
 * Binds a side menu of four entries found in a host activity's layout and launches the matching
 * activity when an entry is pressed. bindActivity must run first: it fills every view field and
 * the activity that the other methods and MenuFocusListener use. It also gives all four entries
 * one shared MenuFocusListener. Each entry has a normal and a focused label; showLabels and
 * hideLabels switch all eight together, and animateLabelFocus supplies the scale animations the
 * listener plays on focus changes.
 */
package com.talletia.ucs.ui.common.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.ui.info.PersonalInfoActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;
import com.talletia.ucs.ui.main.SettingsActivity;
import com.talletia.ucs.ui.main.TwoCodeActivity;

public final class MenuController {

    Activity activity;

    /**
     * Entry containers; their ids are what doBtnAction and MenuFocusListener switch on.
     */
    public View mutiCallLayout, userInfoLayout, setLayout, downloadLayout;

    public TextView downloadTitle, setCenter;

    public TextView downloadTitleFocused, setCenterFocused;

    TextView mutiCallCenter, userInfoCenter;

    TextView mutiCallCenterFocused, userInfoCenterFocused;

    public LinearLayout menuLayout;

    /**
     * Hides both the normal and focused label of all four entries. Only the text goes; the entry
     * containers and icons stay.
     */
    public final void hideLabels() {
        mutiCallCenter.setVisibility(View.GONE);
        userInfoCenter.setVisibility(View.GONE);
        downloadTitle.setVisibility(View.GONE);
        setCenter.setVisibility(View.GONE);

        mutiCallCenterFocused.setVisibility(View.GONE);
        userInfoCenterFocused.setVisibility(View.GONE);
        downloadTitleFocused.setVisibility(View.GONE);
        setCenterFocused.setVisibility(View.GONE);
    }

    public final void bindActivity(Activity activity) {
        this.activity = activity;

        mutiCallLayout = activity.findViewById(R.id.muti_call_layout);
        userInfoLayout = activity.findViewById(R.id.user_info_layout);
        setLayout = activity.findViewById(R.id.set_layout);
        downloadLayout = activity.findViewById(R.id.download_layout);

        menuLayout = (LinearLayout) activity.findViewById(R.id.comm_menu_layout);

        mutiCallCenter = (TextView) activity.findViewById(R.id.muti_call_center);
        userInfoCenter = (TextView) activity.findViewById(R.id.user_info_center);
        setCenter = (TextView) activity.findViewById(R.id.set_center);
        downloadTitle = (TextView) activity.findViewById(R.id.download_title);

        mutiCallCenterFocused = (TextView) activity.findViewById(R.id.muti_call_center_focused);
        userInfoCenterFocused = (TextView) activity.findViewById(R.id.user_info_center_focused);
        setCenterFocused = (TextView) activity.findViewById(R.id.set_center_focused);
        downloadTitleFocused = (TextView) activity.findViewById(R.id.download_title_focused);

        // One listener serves all four entries and tells them apart by view id.
        View.OnFocusChangeListener focusListener = new MenuFocusListener(this);

        mutiCallLayout.setOnFocusChangeListener(focusListener);
        userInfoLayout.setOnFocusChangeListener(focusListener);
        setLayout.setOnFocusChangeListener(focusListener);
        downloadLayout.setOnFocusChangeListener(focusListener);

        // Only a FriendMainActivity host starts with the mutiCall entry selected and focused;
        // other hosts leave initial focus to their layout.
        if (activity instanceof FriendMainActivity) {
            mutiCallLayout.setSelected(true);
            mutiCallLayout.requestFocus();
        }

    }

    /**
     * Loads a new animation from XML on each call and starts it on the given view.
     */
    public final void animateLabelFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.comm_left_scale_in));
        }
        else {
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.comm_left_scale_out));
        }
    }

    public final void showLabels() {
        mutiCallCenter.setVisibility(View.VISIBLE);
        userInfoCenter.setVisibility(View.VISIBLE);
        downloadTitle.setVisibility(View.VISIBLE);
        setCenter.setVisibility(View.VISIBLE);

        mutiCallCenterFocused.setVisibility(View.VISIBLE);
        userInfoCenterFocused.setVisibility(View.VISIBLE);
        downloadTitleFocused.setVisibility(View.VISIBLE);
        setCenterFocused.setVisibility(View.VISIBLE);
    }

    /**
     * The caller passes the pressed entry. Only the user info, settings and download ids have
     * cases, so other ids start nothing, including the mutiCall entry.
     */
    public final void doBtnAction(View view) {

        Intent intent = new Intent();
        switch (view.getId()) {
        case R.id.user_info_layout:
            intent.setClass(activity, PersonalInfoActivity.class);
            activity.startActivity(intent);
            // Hosts other than FriendMainActivity finish after launching, so the new screen
            // replaces them; FriendMainActivity stays beneath it.
            if (!(activity instanceof FriendMainActivity)) {
                activity.finish();
            }
            break;
        case R.id.set_layout:
            intent.setClass(activity, SettingsActivity.class);
            activity.startActivity(intent);
            if (!(activity instanceof FriendMainActivity)) {
                activity.finish();
            }
            break;
        case R.id.download_layout:
            intent.setClass(activity, TwoCodeActivity.class);
            activity.startActivity(intent);
            if (!(activity instanceof FriendMainActivity)) {
                activity.finish();
            }
            break;

        }
    }
}
