package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

import com.obvivio.tv.R;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;

/**
 * "重新加入" in the rejoin dialog: asks to be added to the conference again. The result comes back
 * as message 20209 to FriendMainHandler.
 */
final class RejoinConfClickListener implements android.content.DialogInterface.OnClickListener {

    final FriendMainActivity activity;
    private final String confUri;
    private final String confType;
    private final boolean delayed;

    RejoinConfClickListener(FriendMainActivity aFriendMainActivity, String uri, String type, boolean flag) {
        activity = aFriendMainActivity;
        confUri = uri;
        confType = type;
        delayed = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Logger.debug(FriendMainActivity.TAG, "rejoin conference " + confUri + ", " + confType + ", delayed = " + delayed);
        // The camera is released before the request, as for a new conference, and opened again
        // when the request is not accepted.
        activity.releaseCamera();
        boolean isAccepted = ConfManager.addMember(confUri, confType,
                SystemUtil.buildSipAddress(SdkConfig.currentUser.getUserId()));
        if (!isAccepted) {
            SystemUtil.showToast(activity.getString(R.string.fail_to_invoke_conference));
            activity.startRefreshThread();
        }
    }
}
