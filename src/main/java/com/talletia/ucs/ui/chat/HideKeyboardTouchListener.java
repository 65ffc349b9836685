/*
 * On any touch, hides the soft keyboard when the input box exists, has focus and is attached to a
 * window, and closes the tool panel. Returning false lets the touched view still handle the event
 * itself.
 */
package com.talletia.ucs.ui.chat;

import android.view.MotionEvent;
import android.view.View;

final class HideKeyboardTouchListener implements View.OnTouchListener {
    final DialogueActivity activity;

    HideKeyboardTouchListener(final DialogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (null != activity.inputEditText && activity.inputEditText.isFocused()
                && null != activity.inputEditText.getWindowToken()) {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.inputEditText.getWindowToken(), 0);
        }
        if (activity.toolPanel.getVisibility() == View.VISIBLE) {
            activity.toolPanel.setVisibility(View.GONE);
        }
        return false;
    }
}
