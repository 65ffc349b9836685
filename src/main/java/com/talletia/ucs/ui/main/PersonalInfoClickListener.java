/*
 * Dialog button handler that opens PersonalInfoActivity from the main activity with an explicit
 * intent that carries no extras, whichever button was pressed.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.talletia.ucs.ui.info.PersonalInfoActivity;

final class PersonalInfoClickListener implements android.content.DialogInterface.OnClickListener {

    final FriendMainActivity activity;

    PersonalInfoClickListener(FriendMainActivity aFriendMainActivity) {
        activity = aFriendMainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonalInfoActivity.class);
        activity.startActivity(intent);
    }
}
