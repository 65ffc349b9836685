/*
 * Runnable that selects cell 4 of the search grid, the last cell of a five-item page.
 */
package com.talletia.ucs.ui.main;

final class SearchAddSelectItemFourTask implements Runnable {
    final SearchAddActivity activity;
    
    SearchAddSelectItemFourTask(SearchAddActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void run() {
		activity.gridView.setSelection(4);
	}

}
