/*
 * Runnable that moves the auto-answer grid selection to its first cell, position 0.
 */
package com.talletia.ucs.ui.main;

final class AutoAnswerScrollTopTask implements Runnable {
    final AutoAnswerActivity activity;
    
    AutoAnswerScrollTopTask(AutoAnswerActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		activity.gridView.setSelection(0);
	}

}
