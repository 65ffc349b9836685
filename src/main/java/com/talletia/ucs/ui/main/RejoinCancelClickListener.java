package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

import com.talletia.ucs.log.Logger;

/**
 * "取消" in the rejoin dialog: the conference is not joined again.
 */
final class RejoinCancelClickListener implements android.content.DialogInterface.OnClickListener {

    final FriendMainActivity activity;
    private final int code;
    private final String confUri;

    RejoinCancelClickListener(FriendMainActivity aFriendMainActivity, int code, String uri) {
        activity = aFriendMainActivity;
        this.code = code;
        confUri = uri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Logger.debug(FriendMainActivity.TAG, "rejoin cancelled " + confUri + ", " + code);
        // CommonDialog leaves the dismissing to a negative listener.
        dialog.dismiss();
    }
}
