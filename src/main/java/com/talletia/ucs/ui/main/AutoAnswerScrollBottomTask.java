/*
 * Runnable that moves the auto-answer grid selection to position 4, the last cell of a five-item
 * page.
 */
package com.talletia.ucs.ui.main;

final class AutoAnswerScrollBottomTask implements Runnable {
    final AutoAnswerActivity activity;
    
    AutoAnswerScrollBottomTask(AutoAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gridView.setSelection(4);
    }

}
