/*
 * Turns a view click on the positive button into the DialogInterface callback, passing the owning
 * dialog and the button's view id. It then dismisses the dialog, even when no listener was given.
 */
package com.evletra.dialog;

import android.content.DialogInterface;
import android.view.View;

final class FirstButtonListener implements View.OnClickListener {
    private final DialogInterface.OnClickListener listener;
    final CustomDialog owner;

    FirstButtonListener(CustomDialog owner, DialogInterface.OnClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        if (this.listener != null) {
            this.listener.onClick(this.owner, this.owner.positiveButton.getId());
        }
        this.owner.dismiss();
    }
}
