/*
 * Confirms removing the friend shown by ImUserInfoActivity: it shows the progress dialog and sends
 * the delete command for that user's id, and ImUserInfoHandler handles the reply as message 28.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.message.ImsCommands;

final class ImUserInfoDeleteConfirmListener implements 
        DialogInterface.OnClickListener {

    final ImUserInfoActivity activity;
    
    ImUserInfoDeleteConfirmListener(ImUserInfoActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.progressDialog.show();
        ImsCommands.deleteFriend(activity.userInfo.getUid());
    }
}
