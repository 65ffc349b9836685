package com.evletra.initialsetting;

import android.view.View;

/**
 * Close handler: dismisses the dialog held by the parent's activity.
 */
final class DismissClickListener2 implements View.OnClickListener {
	final LoginResultHandler parent;
	DismissClickListener2(LoginResultHandler loginResultHandler) {
		this.parent = loginResultHandler;
	}

	@Override
	public final void onClick(View v) {
		parent.activity.dialog.dismiss();
	}
}
