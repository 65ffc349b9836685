/*
 * Selects position 0 of the result grid when it runs, moving the selection to the first item.
 */
package com.talletia.ucs.ui.main;

final class SearchSelectFirstTask implements Runnable {
    final SearchAddActivity activity;

    SearchSelectFirstTask(SearchAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gridView.setSelection(0);
    }
}
