/*
 * Calls requestFocus on the activity's result grid when it runs, and holds no other state.
 */
package com.talletia.ucs.ui.main;

/**
 * 让结果列表重新获取焦点
 */
final class SearchFocusRequestTask implements Runnable {
    final SearchAddActivity activity;

    SearchFocusRequestTask(SearchAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gridView.requestFocus();
    }

}
