/*
 * Letter index click handler that scrolls to the group at the same position and moves focus onto
 * it.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.obvivio.tv.R;

final class ScrollToItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final FriendMainActivity activity;

    ScrollToItemClickListener(FriendMainActivity aFriendMainActivity) {
        activity = aFriendMainActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position must also be a child index in groupListLayout. getTop is measured
        // within that layout and is used directly as the vertical scroll target.
        int firstLetterTop = activity.groupListLayout.getChildAt(position).getTop();
        activity.scrollView.smoothScrollTo(0, firstLetterTop);
        activity.groupListLayout.getChildAt(position).requestFocus();
        // Returns the clicked letter to its normal background.
        view.findViewById(R.id.tv_letter).setBackgroundResource(R.drawable.bg_letter_normal);
    }

}
