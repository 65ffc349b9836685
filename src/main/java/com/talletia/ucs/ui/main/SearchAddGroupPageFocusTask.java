/*
 * Runnable posted after a new page of group results is shown. With pageIndex 0 it gives the grid
 * focus; otherwise it selects the first cell.
 */
package com.talletia.ucs.ui.main;

final class SearchAddGroupPageFocusTask implements Runnable {
    final SearchAddHandler handler;
    private final SearchAddActivity activity;
    
    SearchAddGroupPageFocusTask(SearchAddHandler handler, SearchAddActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

	@Override
	public final void run() {
		if (activity.pageIndex == 0) {
			activity.gridView.requestFocus();
		} else {
			activity.gridView.setSelection(0);
		}
	}

}
