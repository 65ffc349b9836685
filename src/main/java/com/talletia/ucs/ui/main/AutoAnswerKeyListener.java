package com.talletia.ucs.ui.main;

import android.view.KeyEvent;
import android.view.View;

import com.talletia.ucs.sdk.entity.UserInfo;

final class AutoAnswerKeyListener implements View.OnKeyListener {
    final AutoAnswerActivity activity;
    
    AutoAnswerKeyListener(AutoAnswerActivity activity) {
        this.activity = activity;
    }

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			int selectedPos = activity.gridView.getSelectedItemPosition();
			// Pressing right on index 4, the last slot of a five-item page, goes to the next page.
			if (selectedPos == 4) {
				AutoAnswerActivity.showNextPage(activity);
				return true;
			}
			// When the next entry's user id is "-1", focus leaves the grid and goes to the add
			// button.
			if (((UserInfo) activity.pageItems.get(selectedPos + 1)).getUserId()
					.equals("-1")) {
				activity.gridView.setSelection(-1);
				activity.gridView.clearFocus();
				activity.addButton.requestFocus();
				return true;
			}
		}
		// Pressing left on the first card goes to the previous page.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				&& activity.gridView.getSelectedItemPosition() == 0) {
			AutoAnswerActivity.showPreviousPage(activity);
			return true;
		}
		return false;
	}

}
