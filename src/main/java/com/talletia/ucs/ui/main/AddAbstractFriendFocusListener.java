/*
 * On focus gain, it expands the search area once and points the invite button's down navigation at
 * that area.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.obvivio.tv.R;

final class AddAbstractFriendFocusListener implements View.OnFocusChangeListener {
    final AddAbstractFriendActivity activity;
    
    AddAbstractFriendFocusListener(AddAbstractFriendActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// The activated flag blocks repeat focus events, so the relayout, raise and animation run
		// only while the flag is still unset.
		if (hasFocus
				&& !activity.searchLayout.isActivated()) {
			activity.searchLayout.setActivated(true);
			activity.contentLayout.requestLayout();
			activity.findViewById(R.id.top_layout).bringToFront();
			AddAbstractFriendActivity.startScaleInAnimation(activity, activity.searchLayout);
			activity.inviteButton.setNextFocusDownId(R.id.search_friend_layout);
		}
	}

}
