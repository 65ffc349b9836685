package com.talletia.ucs.ui.main;

final class TwoCodeRefreshTask implements Runnable {
    final TwoCodeActivity activity;
    
    TwoCodeRefreshTask(TwoCodeActivity activity) {
        this.activity = activity;
    }

	/**
	 * Calls access$1100, then access$1200 with tvBack, in that order.
	 */
	public final void run() {
		TwoCodeActivity.access$1100(activity);
		TwoCodeActivity.access$1200(activity, activity.tvBack);
	}

}
