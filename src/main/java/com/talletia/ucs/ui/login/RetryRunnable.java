package com.talletia.ucs.ui.login;

import com.obvivio.tv.R;

/**
 * One tick of the resend countdown of RegisterBindPhoneActivity, posted every second by
 * scheduleRetry until pendingCount reaches 0.
 */
final class RetryRunnable implements Runnable
{
	final RegisterBindPhoneActivity activity;

	RetryRunnable(RegisterBindPhoneActivity registerbindphoneactivity)
	{
		activity = registerbindphoneactivity;
	}

	public final void run()
	{
		activity.pendingCount--;
		if (activity.pendingCount > 0)
		{
			activity.authCodeButton.setEnabled(false);
			activity.authCodeButton.setText(activity.getString(R.string.reg_resend_validation) + "("
					+ activity.pendingCount + "s)");
			activity.scheduleRetry();
		}
		else
		{
			activity.authCodeButton.setEnabled(true);
			activity.authCodeButton.setText(R.string.reg_resend_validation);
		}
	}
}
