/*
 * Closes the dialogue tool panel on any touch of the view it is set on, returning false so the
 * view still receives the touch.
 */
package com.talletia.ucs.ui.chat;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements View.OnTouchListener {
    final DialogueActivity activity;

    PanelTouchListener(final DialogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (activity.toolPanel.getVisibility() == View.VISIBLE) {
            activity.toolPanel.setVisibility(View.GONE);
        }
        return false;
    }
}
