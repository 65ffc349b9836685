package com.evletra.initialsetting;

import android.view.View;

/**
 * Close handler: dismisses the dialog held by the parent's activity.
 */
final class DismissClickListener3 implements View.OnClickListener {
	final LoginResultHandler parent;
	DismissClickListener3(LoginResultHandler loginResultHandler) {
		this.parent = loginResultHandler;
	}

	@Override
	public final void onClick(View v) {
		parent.activity.dialog.dismiss();
	}
}
