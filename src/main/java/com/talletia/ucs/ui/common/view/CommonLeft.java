/*
 * Runs a left-hand side menu of four entries (user info, settings, download, network check) for
 * whichever activity hosts it. initwidget must be called first: it stores the host activity, looks
 * up each entry's layout, icon and two title views, and attaches one shared focus listener to the
 * four entry layouts. When an entry gains or loses focus, the listener sets its icon and titles
 * selected, adds or clears a yellow text shadow, and plays a scale-in or scale-out animation.
 * doBtnAction turns a chosen entry into an activity launch, and hideTitles and showTitles switch
 * all eight title views together.
 */
package com.talletia.ucs.ui.common.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.ui.info.PersonalInfoActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;
import com.talletia.ucs.ui.main.SettingsActivity;
import com.talletia.ucs.ui.main.TwoCodeActivity;

public class CommonLeft
{
    /**
     * Host activity stored by initwidget and null until then. It is used to find icon views, read
     * colors, load animations and start or finish activities.
     */
    private Activity context;

    /**
     * Blur radius of the focus glow. The plain title gets offsets (SHADER_DX, SHADER_DY) = (2, 2),
     * and the focused copy gets (-2, -2), so the two shadows fall in opposite directions.
     */
    private static final float SHADER_RADIUS = 20f;

    private static final float SHADER_DX = 2f;

    private static final float SHADER_DY = 2f;

    public View mUserInfoLayout;

    public View mSetLayout;

    public View mNetCheckLayout;

    public View mDownloadLayout;

    public LinearLayout mMenuLayout;

    /**
     * Each entry has a plain title and a focused title. The listener always gives both the same
     * selected state, shadow and animation.
     */
    private TextView mUserInfoTitle;

    private TextView mUserInfoTitleFocused;

    public TextView mSetTitle;

    public TextView mSetTitleFocused;

    public TextView mDownloadTitle;

    public TextView mDownloadTitleFocused;

    public TextView mNetCheckTitle;

    public TextView mNetCheckTitleFocused;

    /**
     * Must run after the host has set a layout that contains all these ids. findViewById returns
     * null for a missing id, so the setOnFocusChangeListener calls below would throw a
     * NullPointerException.
     */
    public void initwidget(Activity context)
    {
        this.context = context;
        mUserInfoLayout = context.findViewById(R.id.user_info_layout);
        mSetLayout = context.findViewById(R.id.set_layout);
        mDownloadLayout = context.findViewById(R.id.download_layout);
        mNetCheckLayout = context.findViewById(R.id.net_check_layout);
        mMenuLayout = (LinearLayout) context.findViewById(R.id.comm_menu_layout);
        mUserInfoTitle = (TextView) context.findViewById(R.id.user_info_center);
        mSetTitle = (TextView) context.findViewById(R.id.set_center);
        mDownloadTitle = (TextView) context.findViewById(R.id.download_title);
        mNetCheckTitle = (TextView) context.findViewById(R.id.net_check_title);
        mUserInfoTitleFocused = (TextView) context.findViewById(R.id.user_info_center_focused);
        mSetTitleFocused = (TextView) context.findViewById(R.id.set_center_focused);
        mDownloadTitleFocused = (TextView) context.findViewById(R.id.download_title_focused);
        mNetCheckTitleFocused = (TextView) context.findViewById(R.id.net_check_title_focused);
        // A single listener instance serves all four entries and tells them apart by view id.
        CommonLeftListener listener = new CommonLeftListener();
        mUserInfoLayout.setOnFocusChangeListener(listener);
        mSetLayout.setOnFocusChangeListener(listener);
        mDownloadLayout.setOnFocusChangeListener(listener);
        mNetCheckLayout.setOnFocusChangeListener(listener);

        // Only FriendMainActivity opens with the user-info entry preselected. If requestFocus
        // succeeds, the listener runs at once, so that entry starts with its glow and scale-in
        // animation.
        if (context instanceof FriendMainActivity)
        {
            mUserInfoLayout.setSelected(true);
            mUserInfoLayout.requestFocus();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the titles also stop taking layout space. Icons and entry
     * layouts are untouched.
     */
    public void hideTitles()
    {
        mUserInfoTitle.setVisibility(View.GONE);
        mDownloadTitle.setVisibility(View.GONE);
        mSetTitle.setVisibility(View.GONE);
        mNetCheckTitle.setVisibility(View.GONE);
        mUserInfoTitleFocused.setVisibility(View.GONE);
        mDownloadTitleFocused.setVisibility(View.GONE);
        mSetTitleFocused.setVisibility(View.GONE);
        mNetCheckTitleFocused.setVisibility(View.GONE);
    }

    /**
     * Reverses hideTitles for the same eight views. The plain and focused titles of each entry are
     * made visible together.
     */
    public void showTitles()
    {
        mUserInfoTitle.setVisibility(View.VISIBLE);
        mDownloadTitle.setVisibility(View.VISIBLE);
        mSetTitle.setVisibility(View.VISIBLE);
        mNetCheckTitle.setVisibility(View.VISIBLE);
        mUserInfoTitleFocused.setVisibility(View.VISIBLE);
        mDownloadTitleFocused.setVisibility(View.VISIBLE);
        mSetTitleFocused.setVisibility(View.VISIBLE);
        mNetCheckTitleFocused.setVisibility(View.VISIBLE);
    }

    private class CommonLeftListener implements View.OnFocusChangeListener
    {

        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // The four cases run the same steps on different views: selected state on icon and
            // both titles, then the shadow, then three animations. Focus changes on any other id
            // fall through to default and do nothing.
            switch (v.getId())
            {
                case R.id.set_layout:
                    // The icon is looked up by id on every focus change rather than kept in a
                    // field.
                    context.findViewById(R.id.set_icon).setSelected(hasFocus);
                    mSetTitle.setSelected(hasFocus);
                    mSetTitleFocused.setSelected(hasFocus);
                    if (hasFocus)
                    {
                        // Gaining focus on settings gives mSetTitle a radius 20 shadow at (2, 2)
                        // and mSetTitleFocused one at (-2, -2), both in focus_yellow.
                        mSetTitle.setShadowLayer(SHADER_RADIUS, SHADER_DX, SHADER_DY, context.getResources()
                                .getColor(R.color.focus_yellow));
                        mSetTitleFocused.setShadowLayer(SHADER_RADIUS, -SHADER_DX, -SHADER_DY, context.getResources()
                                .getColor(R.color.focus_yellow));
                    }
                    else
                    {
                        // A zero radius removes the shadow layer, so losing focus clears the glow
                        // completely.
                        mSetTitle.setShadowLayer(0f, 0f, 0f, 0);
                        mSetTitleFocused.setShadowLayer(0f, 0f, 0f, 0);
                    }

                    // The icon is animated before its two titles. All three start in the same
                    // focus callback.
                    dispatchAnimation(context.findViewById(R.id.set_icon), hasFocus);

                    dispatchAnimation(mSetTitle, hasFocus);
                    dispatchAnimation(mSetTitleFocused, hasFocus);
                    break;
                case R.id.user_info_layout:
                    context.findViewById(R.id.user_info_icon).setSelected(hasFocus);

                    mUserInfoTitle.setSelected(hasFocus);
                    mUserInfoTitleFocused.setSelected(hasFocus);
                    if (hasFocus)
                    {
                        mUserInfoTitle.setShadowLayer(SHADER_RADIUS, SHADER_DX, SHADER_DY, context.getResources()
                                .getColor(R.color.focus_yellow));
                        mUserInfoTitleFocused.setShadowLayer(SHADER_RADIUS, -SHADER_DX, -SHADER_DY, context
                                .getResources().getColor(R.color.focus_yellow));
                    }
                    else
                    {
                        mUserInfoTitle.setShadowLayer(0f, 0f, 0f, 0);
                        mUserInfoTitleFocused.setShadowLayer(0f, 0f, 0f, 0);
                    }
                    dispatchAnimation(context.findViewById(R.id.user_info_icon), hasFocus);

                    dispatchAnimation(mUserInfoTitle, hasFocus);
                    dispatchAnimation(mUserInfoTitleFocused, hasFocus);
                    break;
                case R.id.download_layout:
                    context.findViewById(R.id.download_icon).setSelected(hasFocus);

                    mDownloadTitle.setSelected(hasFocus);
                    mDownloadTitleFocused.setSelected(hasFocus);
                    if (hasFocus)
                    {
                        mDownloadTitle.setShadowLayer(SHADER_RADIUS, SHADER_DX, SHADER_DY, context.getResources()
                                .getColor(R.color.focus_yellow));

                        mDownloadTitleFocused.setShadowLayer(SHADER_RADIUS, -SHADER_DX, -SHADER_DY, context
                                .getResources().getColor(R.color.focus_yellow));
                    }
                    else
                    {
                        mDownloadTitle.setShadowLayer(0f, 0f, 0f, 0);
                        mDownloadTitleFocused.setShadowLayer(0f, 0f, 0f, 0);
                    }

                    dispatchAnimation(context.findViewById(R.id.download_icon), hasFocus);

                    dispatchAnimation(mDownloadTitle, hasFocus);
                    dispatchAnimation(mDownloadTitleFocused, hasFocus);
                    break;
                case R.id.net_check_layout:
                    context.findViewById(R.id.net_check_icon).setSelected(hasFocus);

                    mNetCheckTitle.setSelected(hasFocus);
                    mNetCheckTitleFocused.setSelected(hasFocus);
                    if (hasFocus)
                    {
                        mNetCheckTitle.setShadowLayer(SHADER_RADIUS, SHADER_DX, SHADER_DY, context.getResources()
                                .getColor(R.color.focus_yellow));
                        mNetCheckTitleFocused.setShadowLayer(SHADER_RADIUS, -SHADER_DX, -SHADER_DY, context
                                .getResources().getColor(R.color.focus_yellow));
                    }
                    else
                    {
                        mNetCheckTitle.setShadowLayer(0f, 0f, 0f, 0);
                        mNetCheckTitleFocused.setShadowLayer(0f, 0f, 0f, 0);
                    }
                    dispatchAnimation(context.findViewById(R.id.net_check_icon), hasFocus);

                    dispatchAnimation(mNetCheckTitle, hasFocus);
                    dispatchAnimation(mNetCheckTitleFocused, hasFocus);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads a fresh comm_left_scale_out animation on each call. startAnimation replaces any
     * animation still running on the view, so a quick focus change cuts off the scale-in.
     */
    private void cancelScaleAnimation(View convertView)
    {
        Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.comm_left_scale_out);
        convertView.startAnimation(scaleAnimation);
    }

    /**
     * Counterpart of cancelScaleAnimation using comm_left_scale_in, again loaded anew for each
     * call.
     */
    private void startScaleAnimation(View convertView)
    {
        Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.comm_left_scale_in);

        convertView.startAnimation(scaleAnimation);
    }

    /**
     * Public so callers can run the same focus animations on other views. true selects the
     * scale-in resource, false the scale-out one.
     */
    public void dispatchAnimation(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            startScaleAnimation(v);
        }
        else
        {
            cancelScaleAnimation(v);
        }
    }

    /**
     * This class sets no click listeners; the caller passes the chosen view, which is matched
     * against the four entry ids.
     */
    public void doBtnAction(View v)
    {
        // One Intent is filled per entry. For an unknown id the default case leaves it unused.
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.set_layout:
                intent.setClass(context, SettingsActivity.class);
                context.startActivity(intent);
                // Opening settings from FriendMainActivity keeps that activity on the back stack,
                // while any other host is finished and so replaced by the new screen.
                if (!(context instanceof FriendMainActivity))
                {
                    context.finish();
                }
                break;
            case R.id.user_info_layout:
                intent.setClass(context, PersonalInfoActivity.class);
                context.startActivity(intent);
                if (!(context instanceof FriendMainActivity))
                {
                    context.finish();
                }
                break;
            case R.id.download_layout:
                intent.setClass(context, TwoCodeActivity.class);
                context.startActivity(intent);
                if (!(context instanceof FriendMainActivity))
                {
                    context.finish();
                }
                break;
            case R.id.net_check_layout:
                //启动网络诊断
                ComponentName name = new ComponentName("com.obvivio.tv",
                        "com.evletra.diagnosenetwork.DiagnoseNetworkActivity");
                // The diagnosis screen is addressed by explicit package and class name.
                // startActivity throws ActivityNotFoundException if no such component is
                // installed.
                intent.setComponent(name);
                // With no network available the extra only_local_diagnose is true, otherwise
                // false. Unlike the other three entries, this case never finishes the host.
                if (NetWorkReceiver.checkNetworkAvailable())
                {
                    intent.putExtra("only_local_diagnose", false);
                }
                else
                {
                    intent.putExtra("only_local_diagnose", true);
                }
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
