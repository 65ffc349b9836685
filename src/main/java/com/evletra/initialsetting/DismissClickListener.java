/*
 * Button handler that only dismisses the dialog held by LoginResultHandler's activity and does
 * nothing else.
 */
package com.evletra.initialsetting;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final LoginResultHandler parent;
	DismissClickListener(LoginResultHandler loginResultHandler) {
		this.parent = loginResultHandler;
	}

	@Override
	public final void onClick(View v) {
		parent.activity.dialog.dismiss();
	}
}
