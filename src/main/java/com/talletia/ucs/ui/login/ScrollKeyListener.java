/*
 * Key listener on UpdateActivity's scroll view. When D-pad down is pressed and the description is
 * already scrolled to its end, focus jumps to the OK button.
 */
package com.talletia.ucs.ui.login;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obvivio.tv.R;

final class ScrollKeyListener implements View.OnKeyListener {
    final UpdateActivity activity;
    private final TextView messageView;
    ScrollKeyListener(UpdateActivity updateactivity,TextView tv) {
        activity = updateactivity;
        messageView = tv;
    }
    
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 滚动到底部
            if (messageView.getMeasuredHeight() <= view.getScrollY() + view.getHeight()) {
                activity.findViewById(R.id.btn_ok).requestFocus();
            }
        }
        // Returning false lets the scroll view still handle the key and keep scrolling.
        return false;
    }
}
