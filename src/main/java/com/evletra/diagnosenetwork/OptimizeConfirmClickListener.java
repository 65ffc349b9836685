/*
 * Counts the tap under 1031 and asks for confirmation in a CustomDialog. Only the positive button
 * continues, through ConfirmStartClickListener; the negative button is given no listener.
 */
package com.evletra.diagnosenetwork;

import android.view.View;

import com.resources.StringResources;
import com.evletra.dialog.CustomDialog;
import com.evletra.report.CounterStore;

final class OptimizeConfirmClickListener implements View.OnClickListener {
    final StepFourNetTestFragment fragment;

    OptimizeConfirmClickListener(StepFourNetTestFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        CounterStore.getInstance().incrementCounter(1031);
        CustomDialog dialog = new CustomDialog(fragment.getActivity());
        dialog.setMessage(fragment.getString(StringResources.network_gone_default_json));
        dialog.setTitle(fragment.getString(StringResources.network_gone_default_json_title));
        dialog.setPositiveButton(StringResources.network_gone_default_json_confirm,
                new ConfirmStartClickListener(this));
        dialog.setNegativeButton(StringResources.network_gone_default_json_cancel, null);
        dialog.show();
    }
}
