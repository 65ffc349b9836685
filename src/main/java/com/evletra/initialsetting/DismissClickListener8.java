package com.evletra.initialsetting;

import android.view.View;

/**
 * Close handler: dismisses the dialog held by the parent's activity.
 */
final class DismissClickListener8 implements View.OnClickListener {
    final LoginResultHandler parent;
    DismissClickListener8(LoginResultHandler parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        parent.activity.dialog.dismiss();
    }
}
