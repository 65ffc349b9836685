/*
 * Makes focus follow the list selection by focusing the selected row's view, and clears focus
 * inside the list when nothing is selected.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.AdapterView;

final class ItemFocusListener implements AdapterView.OnItemSelectedListener {
	final DialogueActivity activity;
	
	ItemFocusListener(DialogueActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (view != null) {
			view.requestFocus();
		}
	}
	
	@Override
	public final void onNothingSelected(AdapterView parent) {
		parent.clearFocus();
	}
}
