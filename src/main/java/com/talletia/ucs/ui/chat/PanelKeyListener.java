/*
 * Closes the dialogue tool panel when the D-pad centre key goes down while it is visible.
 * Returning false leaves the key to the view's normal handling, such as a click.
 */
package com.talletia.ucs.ui.chat;

import android.view.KeyEvent;
import android.view.View;

final class PanelKeyListener implements View.OnKeyListener {
    final DialogueActivity activity;

    PanelKeyListener(final DialogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                && activity.toolPanel.getVisibility() == View.VISIBLE) {
            activity.toolPanel.setVisibility(View.GONE);
        }
        return false;
    }
}
