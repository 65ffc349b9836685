/*
 * Click listener that only dismisses its MessageDialog; TemplateMatchCallback sets it as the
 * dialog's confirm action.
 */
package com.evletra.template;

import android.view.View;

import com.evletra.common.MessageDialog;

final class PositiveDismissListener implements android.view.View.OnClickListener {
	
	private final MessageDialog dialog;
	PositiveDismissListener(TemplateMatchCallback owner, MessageDialog dlg) {
		dialog = dlg;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		
	}
}
