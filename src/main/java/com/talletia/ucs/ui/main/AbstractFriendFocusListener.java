/*
 * Drives focus visuals for views in AddAbstractFriendActivity. A view that gains focus is scaled
 * up, selected and raised, after the search layout is shrunk and deactivated if it was active. A
 * view that loses focus is scaled back down and deselected.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

final class AbstractFriendFocusListener implements View.OnFocusChangeListener {
    final AddAbstractFriendActivity activity;

    AbstractFriendFocusListener(AddAbstractFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (activity.searchLayout.isActivated()) {
                AddAbstractFriendActivity.startScaleOutAnimation(activity, activity.searchLayout);
                activity.searchLayout.setActivated(false);
            }
            activity.contentLayout.requestLayout();
            ((View) (v.getParent())).bringToFront();
            AddAbstractFriendActivity.startScaleInAnimation(activity, v);
            v.setSelected(true);
        } else {
            AddAbstractFriendActivity.startScaleOutAnimation(activity, v);
            v.setSelected(false);
        }
    }
}
