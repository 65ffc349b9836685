/*
 * Dialog button handler that starts SearchAddActivity with searchType 1 and the activity's
 * neighborUsers list as a parcelable array extra.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;
import android.content.Intent;

final class SearchAddClickListener implements android.content.DialogInterface.OnClickListener {

    final FriendMainActivity activity;

    SearchAddClickListener(FriendMainActivity aFriendMainActivity) {
        activity = aFriendMainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchAddActivity.class);
        intent.putExtra("searchType", 1);
        // The entries are parcelled into the intent, so neighborUsers must hold Parcelable items.
        intent.putParcelableArrayListExtra("list", activity.neighborUsers);
        activity.startActivity(intent);
    }
}
