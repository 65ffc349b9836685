/*
 * Handles request code 1405. On a successful response it shows a toast, empties the shared
 * BandwidthControlData list that SpeedLimitQueryListener fills, and relabels the stop button; an
 * unsuccessful response changes nothing.
 */
package com.evletra.diagnosenetwork;

import com.evletra.bandwidthcontrol.BandwidthControlData;
import com.evletra.app.ResultCallback;
import com.evletra.common.HomeNetUtil;

final class SpeedLimitRemoveListener implements ResultCallback {
	
	final StepFourRouterTestFragment fragment;

	SpeedLimitRemoveListener(StepFourRouterTestFragment stepFourRouterTestFragment) {
		fragment = stepFourRouterTestFragment;
	}

	@Override
	public void onResult(int what, com.evletra.app.Response response) {
		switch (what) {
		case 1405:
			if (response.success) {
				HomeNetUtil.showToast("解除限速成功！");
				BandwidthControlData.GetInstance().GetBandwidhList().clear();
				fragment.stopButton.setText("已解除");
			}
			break;

		default:
			break;
		}
	}

}
