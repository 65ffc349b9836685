/*
 * Runnable that selects cell 4 of the search grid, the last of a five-item page.
 */
package com.talletia.ucs.ui.main;

final class SearchAddSelectItemFourAltTask implements Runnable {
    final SearchAddActivity activity;
    
    SearchAddSelectItemFourAltTask(SearchAddActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void run() {
		activity.gridView.setSelection(4);
	}

}
