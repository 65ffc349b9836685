/*
 * Confirms leaving or disbanding the group shown by HomeInfoActivity. When the network was last
 * seen as unavailable, it only shows a toast. Otherwise it shows the progress dialog and asks
 * homeService to quit or disband the group, and HomeInfoHandler dismisses the dialog when the
 * result arrives.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.receiver.NetWorkReceiver;

final class HomeInfoDeleteConfirmListener implements 
        DialogInterface.OnClickListener {

    final HomeInfoActivity activity;
    
    HomeInfoDeleteConfirmListener(HomeInfoActivity act) {
        this.activity = act;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!NetWorkReceiver.wasNetworkAvailable()) {
            SystemUtil.showToast(
                    activity.getString(R.string.network_disabled));
            return;
        }
        
        activity.progressDialog.show();
        activity.homeService.quitOrDisbandGroup(activity.groupInfo.getGroupId());
    }
}
