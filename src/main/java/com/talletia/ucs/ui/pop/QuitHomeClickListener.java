/*
 * Click listener attached to QuitHomeActivity's OK button; its only action is to close that
 * activity.
 */
package com.talletia.ucs.ui.pop;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * To handle click event
 */
final class QuitHomeClickListener implements OnClickListener {

    final QuitHomeActivity activity;

    QuitHomeClickListener(QuitHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
