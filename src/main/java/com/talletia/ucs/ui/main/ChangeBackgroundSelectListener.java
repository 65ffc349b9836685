/*
 * Passes each selected position straight to the activity's selectBackground, so every highlight
 * move calls it with that index.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

final class ChangeBackgroundSelectListener implements AdapterView.OnItemSelectedListener {
	final ChangeBackgroundActivity activity;
	
	ChangeBackgroundSelectListener(ChangeBackgroundActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.selectBackground(position);
	}
	
	/**
	 * Losing the selection calls nothing and leaves the current background as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
