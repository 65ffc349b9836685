package com.talletia.ucs.ui.login;

import android.content.DialogInterface;

/**
 * 取消: the dialog closes and the code field gets the focus again.
 */
final class UnbindDialogNegativeListener implements DialogInterface.OnClickListener
{
	final RegisterBindPhoneActivity activity;

	UnbindDialogNegativeListener(RegisterBindPhoneActivity registerbindphoneactivity)
	{
		activity = registerbindphoneactivity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.authCodeEdit.requestFocus();
	}
}
