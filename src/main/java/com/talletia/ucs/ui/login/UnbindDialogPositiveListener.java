package com.talletia.ucs.ui.login;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 确认不绑定手机: registration goes on without a phone, with the photo and name.
 */
final class UnbindDialogPositiveListener implements DialogInterface.OnClickListener
{
	final RegisterBindPhoneActivity activity;

	UnbindDialogPositiveListener(RegisterBindPhoneActivity registerbindphoneactivity)
	{
		activity = registerbindphoneactivity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.startActivity(new Intent(activity, RegisterPhotoNameActivity.class));
		activity.finish();
	}
}
