/*
 * Dialog button handler that empties the activity's neighborUsers list, whichever button was
 * pressed; the list object stays and only its entries go.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

final class ClearListClickListener implements android.content.DialogInterface.OnClickListener {

    final FriendMainActivity activity;

    ClearListClickListener(FriendMainActivity aFriendMainActivity) {
        activity = aFriendMainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.neighborUsers.clear();
    }
}
