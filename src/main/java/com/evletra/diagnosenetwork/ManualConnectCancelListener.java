/*
 * Negative button of the manual-connect dialog that OptimizeTask.onPostExecute builds. It closes
 * that dialog and finishes the hosting activity.
 */
package com.evletra.diagnosenetwork;

import android.content.DialogInterface;

final class ManualConnectCancelListener implements DialogInterface.OnClickListener {
    final OptimizeTask task;

    ManualConnectCancelListener(OptimizeTask task) {
        this.task = task;
    }

    public final void onClick(DialogInterface dialog, int i) {
        task.fragment.messageDialog.dismiss();
        task.fragment.getActivity().finish();
    }
}
