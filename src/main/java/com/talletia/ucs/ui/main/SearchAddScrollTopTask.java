/*
 * Runnable that moves the search grid selection back to its first cell, position 0.
 */
package com.talletia.ucs.ui.main;

final class SearchAddScrollTopTask implements Runnable {
    final SearchAddActivity activity;
    
    SearchAddScrollTopTask(SearchAddActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void run() {
		activity.gridView.setSelection(0);
	}

}
