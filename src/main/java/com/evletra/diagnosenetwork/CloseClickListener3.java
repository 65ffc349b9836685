package com.evletra.diagnosenetwork;

import android.view.View;

final class CloseClickListener3 implements View.OnClickListener {

    final QosDialogActivity activity;

    CloseClickListener3(QosDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Closes the dialog without sending any request or counting.
        this.activity.finish();
    }

}
