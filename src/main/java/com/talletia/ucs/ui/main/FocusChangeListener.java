/*
 * Relays each focus gain or loss of a view to the activity's menuPanel, which animates that view's
 * label to match.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

final class FocusChangeListener implements android.view.View.OnFocusChangeListener {

    final FriendMainActivity activity;

    FocusChangeListener(FriendMainActivity aFriendMainActivity) {
        activity = aFriendMainActivity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        activity.menuPanel.animateLabelFocus(v, hasFocus);
    }

}
