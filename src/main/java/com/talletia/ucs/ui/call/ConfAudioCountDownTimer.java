package com.talletia.ucs.ui.call;

import android.os.CountDownTimer;

import com.talletia.ucs.util.log.SdkLog;

final class ConfAudioCountDownTimer extends CountDownTimer
{
	final ConfAudioActivity activity;

	ConfAudioCountDownTimer(ConfAudioActivity activity, long millisInFuture)
	{
		// Ticks every 1000 ms, so one listed member is invited per second until
		// millisInFuture runs out.
		super(millisInFuture, 1000);
		this.activity = activity;
	}

	@Override
	public final void onFinish()
	{
		SdkLog.debug(ConfAudioActivity.TAG, "--- onFinish ---");
	}

	@Override
	public final void onTick(long time)
	{
		SdkLog.debug(ConfAudioActivity.TAG, "--- onTick ---");
		ConfAudioActivity.inviteNextMember(activity);
	}
}
