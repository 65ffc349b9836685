/*
 * Positive button of the manual-connect dialog from OptimizeTask. It closes the dialog, opens the
 * system Wi-Fi settings screen so the user can join the network by hand, and then finishes the
 * activity.
 */
package com.evletra.diagnosenetwork;

import android.content.DialogInterface;
import android.content.Intent;

final class ManualConnectSettingsListener implements DialogInterface.OnClickListener {
    final OptimizeTask task;

    ManualConnectSettingsListener(OptimizeTask task) {
        this.task = task;
    }

    public final void onClick(DialogInterface dialog, int i) {
        task.fragment.messageDialog.dismiss();
        task.fragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        task.fragment.getActivity().finish();
    }
}
