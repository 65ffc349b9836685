/*
 * Reacts to focus moving onto or off one of a MenuController's four menu entries. For the matching
 * entry it sets the selected state of its icon and both labels, adds or removes a yellow glow, and
 * plays the menu's scale-in or scale-out animation on all three views. The four cases run the same
 * steps on different views, and any other id is ignored. It reads the controller's fields
 * directly, so bindActivity must have filled them before focus can change.
 */
package com.talletia.ucs.ui.common.view;

import android.graphics.Color;
import android.view.View;

import com.obvivio.tv.R;

final class MenuFocusListener implements View.OnFocusChangeListener {

    final MenuController menu;

    MenuFocusListener(MenuController menuController) {
        this.menu = menuController;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {

        switch (view.getId()) {
        case R.id.muti_call_layout:
            // The icon has no controller field, so it is found in the activity on each focus
            // change.
            menu.activity.findViewById(R.id.muti_call_icon).setSelected(hasFocus);
            menu.mutiCallCenter.setSelected(hasFocus);
            menu.mutiCallCenterFocused.setSelected(hasFocus);
            if (hasFocus) {
                // Both labels glow with radius 20 but opposite offsets, (2, 2) on the normal label
                // and (-2, -2) on the focused one, so their shadows fall in opposite directions.
                menu.mutiCallCenter.setShadowLayer(20, 2, 2, menu.activity
                        .getResources().getColor(R.color.focus_yellow));
                menu.mutiCallCenterFocused.setShadowLayer(20, -2, -2, menu.activity
                        .getResources().getColor(R.color.focus_yellow));
            }
            else {
                // A zero radius with a transparent color removes the glow when focus leaves.
                menu.mutiCallCenter.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                menu.mutiCallCenterFocused.setShadowLayer(0, 0, 0,
                        Color.TRANSPARENT);
            }
            // Focus gain and loss both animate, choosing scale-in or scale-out by hasFocus, so the
            // views end in the state that matches focus.
            menu.animateLabelFocus(menu.activity.findViewById(R.id.muti_call_icon),
                    hasFocus);
            menu.animateLabelFocus(menu.mutiCallCenter, hasFocus);
            menu.animateLabelFocus(menu.mutiCallCenterFocused, hasFocus);
            break;
        case R.id.user_info_layout:
            menu.activity.findViewById(R.id.user_info_icon).setSelected(hasFocus);
            menu.userInfoCenter.setSelected(hasFocus);
            menu.userInfoCenterFocused.setSelected(hasFocus);

            if (hasFocus) {
                menu.userInfoCenter.setShadowLayer(20, 2, 2, menu.activity
                        .getResources().getColor(R.color.focus_yellow));
                menu.userInfoCenterFocused.setShadowLayer(20, -2, -2, menu.activity
                        .getResources().getColor(R.color.focus_yellow));
            }
            else {
                menu.userInfoCenter.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                menu.userInfoCenterFocused
                        .setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            }

            menu.animateLabelFocus(menu.activity.findViewById(R.id.user_info_icon),
                    hasFocus);
            menu.animateLabelFocus(menu.userInfoCenter, hasFocus);
            menu.animateLabelFocus(menu.userInfoCenterFocused, hasFocus);
            break;
        case R.id.set_layout:
            menu.activity.findViewById(R.id.set_icon).setSelected(hasFocus);
            menu.setCenter.setSelected(hasFocus);
            menu.setCenterFocused.setSelected(hasFocus);

            if (hasFocus) {
                menu.setCenter.setShadowLayer(20, 2, 2, menu.activity.getResources()
                        .getColor(R.color.focus_yellow));
                menu.setCenterFocused.setShadowLayer(20, -2, -2, menu.activity
                        .getResources().getColor(R.color.focus_yellow));
            }
            else {
                menu.setCenter.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                menu.setCenterFocused.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            }

            menu.animateLabelFocus(menu.activity.findViewById(R.id.set_icon), hasFocus);
            menu.animateLabelFocus(menu.setCenter, hasFocus);
            menu.animateLabelFocus(menu.setCenterFocused, hasFocus);
            break;
        case R.id.download_layout:
            menu.activity.findViewById(R.id.download_icon).setSelected(hasFocus);
            menu.downloadTitle.setSelected(hasFocus);
            menu.downloadTitleFocused.setSelected(hasFocus);
            if (hasFocus) {
                menu.downloadTitle.setShadowLayer(20, 2, 2, menu.activity
                        .getResources().getColor(R.color.focus_yellow));
                menu.downloadTitleFocused.setShadowLayer(20, -2, -2, menu.activity
                        .getResources().getColor(R.color.focus_yellow));
            }
            else {
                menu.downloadTitle.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                menu.downloadTitleFocused.setShadowLayer(0, 0, 0,
                        Color.TRANSPARENT);
            }
            menu.animateLabelFocus(menu.activity.findViewById(R.id.download_icon),
                    hasFocus);
            menu.animateLabelFocus(menu.downloadTitle, hasFocus);
            menu.animateLabelFocus(menu.downloadTitleFocused, hasFocus);
            break;
        }
    }

}
