/*
 * Handles the next-step button of the internet-check screen. It acts on failCount, which
 * InternetHandler raises after each HTTP round in which every URL failed.
 */
package com.evletra.initialsetting;

import android.content.Intent;
import android.view.View;

import com.evletra.app.AppContext;
import com.evletra.router.RouterManager;
import com.res.AnimResources;

final class NextStepClickListener implements View.OnClickListener {
	final InitialSettingInternetActivity activity;

	NextStepClickListener(InitialSettingInternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// After two or more failures it resets the count and moves on to the manual setup screen,
		// choosing the activity by manufacturer.
		if (activity.failCount >= 2) {
			activity.failCount = 0;

			Intent intent;
			if ("TPLINK".equals(RouterManager.getManufacturer())) {
				intent = new Intent(activity, InitialTPSettingPPPOEActivity.class);
			} else {
				intent = new Intent(activity, InitialSettingPPPOEActivity.class);
			}
			activity.overridePendingTransition(AnimResources.enterAnim, AnimResources.exitAnim);
			activity.startActivity(intent);
			activity.goBack();
		} else if (activity.failCount == 1) {
			activity.resultLayout.setVisibility(View.GONE);
			activity.pendingLayout.setVisibility(View.VISIBLE);
			activity.failLayout.setVisibility(View.GONE);
			activity.failCount ++;

			InitialSettingInternetActivity.checkByHttp(activity);
		} else if (activity.failCount == 0) {
			if (RouterManager.verified) {
				activity.onBackPressed();
			} else if (!AppContext.getInstance().sdkReady) {
				activity.onBackPressed();
			} else {
				AppContext.getInstance().sdkReady = false;
				activity.onBackPressed();
			}
		}
	}
}
