package com.talletia.ucs.ui.main;

final class TwoCodeRefreshTask implements Runnable {
    final TwoCodeActivity activity;
    
    TwoCodeRefreshTask(TwoCodeActivity activity) {
        this.activity = activity;
    }

	/**
	 * Calls resetAnimStep, then startZoomOut with tvBack, in that order.
	 */
	public final void run() {
		activity.resetAnimStep();
		activity.startZoomOut(activity.tvBack);
	}

}
