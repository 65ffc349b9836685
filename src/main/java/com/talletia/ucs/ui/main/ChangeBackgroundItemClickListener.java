/*
 * Forwards each click on a background grid cell to the activity's selectBackground, passing the
 * clicked adapter position and ignoring the view and id.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * 使用新的背景
 */
final class ChangeBackgroundItemClickListener implements AdapterView.OnItemClickListener {

	final ChangeBackgroundActivity activity;

	ChangeBackgroundItemClickListener(ChangeBackgroundActivity aChangeBackgroundActivity) {
		activity = aChangeBackgroundActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectBackground(position);
	}

}
