/*
 * Pages the search results with the D-pad. A right-key press while position 4 is selected shows
 * the next page, and a left-key press at position 0 shows the previous one. Only those presses are
 * consumed by returning true; key-ups and all other keys return false and pass on.
 */
package com.talletia.ucs.ui.main;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements android.view.View.OnKeyListener {
    final SearchAddActivity activity;

    SearchKeyListener(SearchAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = true;
        // 当用户按下向右的按钮，焦点又在最后一项时
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                && activity.gridView.getSelectedItemPosition() == 4) {
            activity.showNextPage();
            // 当用户按下向左的按钮，焦点又在最左侧项时
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                && activity.gridView.getSelectedItemPosition() == 0) {
            activity.showPrevPage();
        } else {
            result = false;
        }

        return result;
    }
}
