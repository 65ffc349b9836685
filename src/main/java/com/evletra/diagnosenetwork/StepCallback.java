/*
 * Forwards step results from the activity's checks. Only step 1 is handled, by passing its success
 * flag to handleSiteConnectivityResult, and results that arrive after the activity is marked
 * destroyed are dropped.
 */
package com.evletra.diagnosenetwork;

final class StepCallback implements ResultCallback {
	final DiagnoseNetworkActivity activity;
	StepCallback(DiagnoseNetworkActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(int step, boolean success)
	{
		if (activity.destroyed) {
			return;
		}
	    switch (step)
	    {
	    default: 
	      return;
	    case 1: 
	    	System.out.println("---dbg---第2步callback返回：" + success);
	    	System.out.println("---dbg---第2步是否成功" + success);
	    	DiagnoseNetworkActivity.handleSiteConnectivityResult(activity, success);
	    return;
	    }
	}
}
