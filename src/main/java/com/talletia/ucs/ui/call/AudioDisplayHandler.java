/*
 * Routes call-engine messages to an AudioDisplayActivity that is held only weakly, so messages
 * that arrive after the activity is collected are dropped. Only two cases end the call through
 * hangupAndFinish: status 10003 with arg1 5 for the current caller, and message 3001 with arg1 0.
 * Video-switch message 10013 is read only while the shared static SdkConfig.callStarted flag is
 * set, and unlisted codes fall through the switch untouched.
 */
package com.talletia.ucs.ui.call;

import android.os.Handler;
import android.os.Message;

import com.obvivio.tv.R;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.ocx.UCSNormalCallMethodPara;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.util.log.SdkLog;

import java.lang.ref.WeakReference;

final class AudioDisplayHandler extends Handler
{
	private WeakReference activityRef;

	public AudioDisplayHandler(AudioDisplayActivity activity)
	{
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		AudioDisplayActivity activity = (AudioDisplayActivity) activityRef.get();
		// If the activity has already been garbage-collected, the message is discarded without
		// side effects.
		if (activity == null)
		{
			return;
		}

		switch (msg.what)
		{
			case 10003:
				if (msg.arg1 == 5)
				{
					// Status reports for any party other than this activity's callerUri are
					// ignored, so only the current call is hung up.
					if (activity.callerUri.equals(msg.obj))
					{
						activity.hangupAndFinish();
					}
				}
				break;

			case 10013:
				if (!SdkConfig.callStarted)
				{// 通话未开始，不用理会多余的音视频转换请求
					SdkLog.debug(AudioDisplayActivity.TAG, "calling is not started, ignor A2V or V2A.");
					break;
				}
				int oc = msg.arg1;
				SdkLog.debug(AudioDisplayActivity.TAG, "enter receive Invite Open or Close Video");
				if (3 == oc)
				{
					// 收到请求开启视频，但已经是音频模式
					SdkLog.debug(AudioDisplayActivity.TAG, "OpenVideo, but this is audio activity, so auto refused.");
					// An open-video request is answered with change type 3 for the same caller,
					// and this screen stays audio-only.
					UCSNormalCallMethodPara para = new UCSNormalCallMethodPara();
					para.iType = 3;
					para.cNumber1 = activity.callerUri;
					ProxyLayer.engine().holdCallChange(3L, para);
				}
				else if (5 == oc)
				{
					SdkLog.debug(AudioDisplayActivity.TAG, "CloseVideo, but this is already audio activity, so ignor.");
				}
				break;
			case 3001:
				SdkLog.info(AudioDisplayActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
				// Any other arg1 leaves the call running and shows no toast.
				if (msg.arg1 == 0)
				{
					SystemUtil.showToast(activity.getString(R.string.network_error));
					activity.hangupAndFinish();
				}
				break;
		}
	}
}
