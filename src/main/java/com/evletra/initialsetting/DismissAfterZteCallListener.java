/*
 * Button handler for the dialog held by LoginResultHandler's activity. It calls
 * ZteHelper.openBrowser and then dismisses that dialog.
 */
package com.evletra.initialsetting;

import android.view.View;

import com.evletra.ztelib.ZteHelper;

final class DismissAfterZteCallListener implements View.OnClickListener {
	final LoginResultHandler parent;
	DismissAfterZteCallListener(LoginResultHandler loginResultHandler) {
		this.parent = loginResultHandler;
	}

	@Override
	public final void onClick(View v) {
		ZteHelper.openBrowser();
		parent.activity.dialog.dismiss();
	}
}
