package com.evletra.initialsetting;

import android.view.View;

import com.evletra.app.AppContext;
import com.evletra.router.RouterManager;

final class BackClickListener2 implements View.OnClickListener {
	final InitialSettingInternetActivity activity;
	BackClickListener2(InitialSettingInternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Every branch goes back; sdkReady is cleared only when the router is unverified and
		// sdkReady was set.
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
